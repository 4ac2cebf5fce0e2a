/*
 * Pushes every dictionary word and phrasebook phrase into the Firebase App Index as
 * offline-capable note documents. onHandleIntent runs on the IntentService worker thread, parses
 * the vocabulary JSON returned by AppUtils.readVocabulary, then walks the words array and the
 * phrases array and sends one update per entry.
 */
package com.solroza.burdic_lite;

import android.app.IntentService;
import android.content.Intent;

import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Indexables;
import com.google.firebase.appindexing.builders.NoteDigitalDocumentBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppIndexingService
        extends IntentService {

    public AppIndexingService() {
        super("AppIndexingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Both arrays are fetched before any indexing, so a missing "words" or "phrases" key
            // means nothing is indexed; a bad entry later stops the loops at that entry, and the
            // updates sent before it remain.
            JSONObject dictionaryJSON = new JSONObject(AppUtils.readVocabulary(this));
            JSONArray wordsJSON = dictionaryJSON.getJSONArray("words");
            JSONArray phrasesJSON = dictionaryJSON.getJSONArray("phrases");
            for (int i = 0; i < wordsJSON.length(); i++) {
                NoteDigitalDocumentBuilder builder = Indexables.noteDigitalDocumentBuilder();
                builder.setText("Словарь");
                builder.setName(wordsJSON.getJSONObject(i).getString("r") + " - " + wordsJSON.getJSONObject(i).getString("b"));
                // Word URLs are built from the "r" field and end in "words"; phrase URLs below
                // also insert the "t" field and end in "phrases".
                builder.setUrl("http://site.example/burdic/" + wordsJSON.getJSONObject(i).getString("r") + "/" + "words");
                Indexable.Metadata.Builder metadata = new Indexable.Metadata.Builder();
                metadata.setWorksOffline(true);
                builder.setMetadata(metadata);
                FirebaseAppIndex.getInstance().update(builder.build());
            }
            for (int i = 0; i < phrasesJSON.length(); i++) {
                NoteDigitalDocumentBuilder builder = Indexables.noteDigitalDocumentBuilder();
                builder.setText("Разговорник");
                builder.setName(phrasesJSON.getJSONObject(i).getString("r") + " - " + phrasesJSON.getJSONObject(i).getString("b"));
                builder.setUrl("http://site.example/burdic/" + phrasesJSON.getJSONObject(i).getString("r") + "/" + phrasesJSON.getJSONObject(i).getString("t") + "/" + "phrases");
                Indexable.Metadata.Builder metadata = new Indexable.Metadata.Builder();
                metadata.setWorksOffline(true);
                builder.setMetadata(metadata);
                FirebaseAppIndex.getInstance().update(builder.build());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

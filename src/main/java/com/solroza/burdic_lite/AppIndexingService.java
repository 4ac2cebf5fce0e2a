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

/**
 * Runs on the IntentService worker thread. It submits one indexable entry for every word and one
 * for every phrase in the vocabulary JSON.
 */
public class AppIndexingService
        extends IntentService {

    public AppIndexingService() {
        super("AppIndexingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Both "words" and "phrases" must be present, and each item needs "r" and "b" ("t" too
            // for phrases). A missing key throws and ends the whole run, and entries already
            // submitted stay submitted.
            JSONObject obj = new JSONObject(AppUtils.readVocabulary(this));
            JSONArray m_jArry = obj.getJSONArray("words");
            JSONArray p_jArry = obj.getJSONArray("phrases");
            for (int i = 0; i < m_jArry.length(); i++) {
                NoteDigitalDocumentBuilder builder = Indexables.noteDigitalDocumentBuilder();
                builder.setText("Словарь");
                NoteDigitalDocumentBuilder namedBuilder = builder
                        .setName(m_jArry.getJSONObject(i).getString("r") + " - " + m_jArry.getJSONObject(i).getString("b"));
                namedBuilder.setUrl("http://site.example/burdic/" + m_jArry.getJSONObject(i).getString("r") + "/" + "words");
                Indexable.Metadata.Builder metadata = new Indexable.Metadata.Builder();
                metadata.setWorksOffline(true);
                namedBuilder.setMetadata(metadata);
                Indexable indexable = namedBuilder.build();
                FirebaseAppIndex.getInstance().update(indexable);
            }
            for (int i = 0; i < p_jArry.length(); i++) {
                NoteDigitalDocumentBuilder builder = Indexables.noteDigitalDocumentBuilder();
                builder.setText("Разговорник");
                NoteDigitalDocumentBuilder namedBuilder = builder
                        .setName(p_jArry.getJSONObject(i).getString("r") + " - " + p_jArry.getJSONObject(i).getString("b"));
                namedBuilder.setUrl("http://site.example/burdic/" + p_jArry.getJSONObject(i).getString("r") + "/" + p_jArry.getJSONObject(i).getString("t") + "/" + "phrases");
                Indexable.Metadata.Builder metadata = new Indexable.Metadata.Builder();
                metadata.setWorksOffline(true);
                namedBuilder.setMetadata(metadata);
                Indexable indexable = namedBuilder.build();
                FirebaseAppIndex.getInstance().update(indexable);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

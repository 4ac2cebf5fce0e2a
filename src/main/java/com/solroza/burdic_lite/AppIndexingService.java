package com.solroza.burdic_lite;

import android.app.IntentService;
import android.content.Intent;

import c.c.b.g.f;
import c.c.b.g.g.a_2;
import c.c.b.g.g.b_2;
import c.c.b.g.g.c_2;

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
                b_2 builder = c_2.a();
                builder.a("Словарь");
                b_2 namedBuilder = ((a_2) builder)
                        .c(m_jArry.getJSONObject(i).getString("r") + " - " + m_jArry.getJSONObject(i).getString("b"));
                namedBuilder.b("http://site.example/burdic/" + m_jArry.getJSONObject(i).getString("r") + "/" + "words");
                f.a_2.a_3 metadata = new f.a_2.a_3();
                metadata.a(true);
                namedBuilder.a(metadata);
                f indexable = ((a_2) namedBuilder).a();
                c.c.b.g.b_2.a().a(indexable);
            }
            for (int i = 0; i < p_jArry.length(); i++) {
                b_2 builder = c_2.a();
                builder.a("Разговорник");
                b_2 namedBuilder = ((a_2) builder)
                        .c(p_jArry.getJSONObject(i).getString("r") + " - " + p_jArry.getJSONObject(i).getString("b"));
                namedBuilder.b("http://site.example/burdic/" + p_jArry.getJSONObject(i).getString("r") + "/" + p_jArry.getJSONObject(i).getString("t") + "/" + "phrases");
                f.a_2.a_3 metadata = new f.a_2.a_3();
                metadata.a(true);
                namedBuilder.a(metadata);
                f indexable = ((a_2) namedBuilder).a();
                c.c.b.g.b_2.a().a(indexable);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

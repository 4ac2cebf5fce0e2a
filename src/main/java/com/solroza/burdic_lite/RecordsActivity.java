/*
 * Shows the top three quiz scores, read from the "Records" preferences file under the keys in
 * BurdikQuizActivity.recordKeys, with 0 for any score not yet stored.
 */
package com.solroza.burdic_lite;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Рекорды
 */
public class RecordsActivity extends AppCompatActivity {

    private TextView[] scoreViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_records);

        scoreViews = new TextView[3];
        scoreViews[0] = findViewById(R.id.first_place_score_text_view);
        scoreViews[1] = findViewById(R.id.second_place_score_text_view);
        scoreViews[2] = findViewById(R.id.third_place_score_text_view);

        SharedPreferences highScores = getSharedPreferences("Records",
                MODE_PRIVATE);

        // Reads recordKeys[0] to recordKeys[2], so that array needs at least three entries to
        // match the three views.
        for (int i = 0; i < 3; i++) {
            scoreViews[i].setText(Integer.toString(highScores.getInt(
                    BurdikQuizActivity.recordKeys[i], 0)));

        }

    }

}

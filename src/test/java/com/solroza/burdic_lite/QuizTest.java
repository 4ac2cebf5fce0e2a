/*
 * Robolectric tests of the quiz, which opens from the main screen's drawer. setUp reads the
 * shipped vocabulary JSON into a map from each shown word to its expected answer. This lets tests
 * answer right or wrong without knowing the order the quiz picks. Scores are checked in the
 * Records preferences, where the three best are kept under fixed keys. Each game starts with five
 * health, and the quiz ends a game when health reaches zero.
 */
package com.solroza.burdic_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The quiz and its records, opened from the drawer of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /** The Russian answer of each word that the quiz shows, from the shipped vocabulary. */
    private final Map<String, String> answers = new HashMap<>();
    private BurdikQuizActivity quiz;

    @Before
    public void setUp() throws Exception {
        Launch.reset();
        Context context = RuntimeEnvironment.getApplication();
        JSONArray words = new JSONObject(AppUtils.readVocabulary(context)).getJSONArray("words");
        for (int i = 0; i < words.length(); i++) {
            // Field b is what the quiz shows and field r is the answer it expects.
            answers.put(words.getJSONObject(i).getString("b"), words.getJSONObject(i).getString("r"));
        }
        MainActivity main = Launch.main().get();
        Launch.nav(main, R.id.nav_quiz);
        // The quiz is built from the intent that the drawer item started, so it gets whatever
        // extras a real start passes.
        quiz = Robolectric.buildActivity(BurdikQuizActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private String text(int id) {
        return ((TextView) quiz.findViewById(id)).getText().toString();
    }

    private String shown() {
        return text(R.id.wordTextView);
    }

    private void answer(String text) {
        ((EditText) quiz.findViewById(R.id.translationEditText)).setText(text);
        // The same button submits an answer and, once a game has ended, opens the records.
        quiz.findViewById(R.id.next_or_records_button).performClick();
    }

    private SharedPreferences records() {
        return quiz.getSharedPreferences("Records", Context.MODE_PRIVATE);
    }

    @Test
    public void gameCountsAnswersEndsAtNoHealthAndRestarts() {
        assertEquals("Жизни: 5", text(R.id.healthTextView));
        assertEquals("Очки: 0", text(R.id.pointsTextView));

        // Surrounding spaces and upper case are ignored when judging. A right answer adds a point
        // and keeps health.
        answer(" " + answers.get(shown()).toUpperCase() + " ");
        assertEquals("Жизни: 5", text(R.id.healthTextView));
        assertEquals("Очки: 1", text(R.id.pointsTextView));

        String asked = shown();
        EditText input = quiz.findViewById(R.id.translationEditText);
        input.setText("не то");
        // Enter on the field submits just as the button does. A wrong answer costs one health and
        // shows the asked word with its expected answer.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("Жизни: 4", text(R.id.healthTextView));
        assertEquals(asked + " - " + answers.get(asked), text(R.id.right_answer_text_view));
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.right_answer_text_view).getVisibility());

        // Four more misses take health from 4 to 0 and end the game. The word is hidden, the
        // single point becomes the first record, and the button turns into the records button.
        for (int i = 0; i < 4; i++) {
            answer("");
        }
        assertEquals("Игра окончена", text(R.id.healthTextView));
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.wordTextView).getVisibility());
        assertEquals(1, records().getInt("FIRST_RECORD", 0));
        Button next = quiz.findViewById(R.id.next_or_records_button);
        assertEquals("Рекорды", next.getText().toString());
        next.performClick();
        Intent opened = shadowOf(quiz).getNextStartedActivity();
        assertEquals(RecordsActivity.class.getName(), opened.getComponent().getClassName());

        // Restart resets health, points and the button label, and shows a word again.
        quiz.findViewById(R.id.restart_button).performClick();
        assertEquals("Жизни: 5", text(R.id.healthTextView));
        assertEquals("Очки: 0", text(R.id.pointsTextView));
        assertEquals("Далее", next.getText().toString());
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.wordTextView).getVisibility());
        assertTrue(answers.containsKey(shown()));
    }

    @Test
    public void recordsShowTheThreeBestScores() {
        // Only two records are stored, so the missing third shows as 0.
        records().edit().putInt("FIRST_RECORD", 9).putInt("SECOND_RECORD", 4).commit();

        RecordsActivity screen = Robolectric.buildActivity(RecordsActivity.class).setup().get();

        assertEquals("9", ((TextView) screen.findViewById(R.id.first_place_score_text_view)).getText().toString());
        assertEquals("4", ((TextView) screen.findViewById(R.id.second_place_score_text_view)).getText().toString());
        assertEquals("0", ((TextView) screen.findViewById(R.id.third_place_score_text_view)).getText().toString());
    }

    @Test
    public void aNewRecordMovesTheLowerOnesDown() {
        // Five right answers and then five misses end a game with 5 points. That score ranks
        // between 7 and 4, so 4 moves to third place and 2 is dropped.
        records().edit().putInt("FIRST_RECORD", 7).putInt("SECOND_RECORD", 4).putInt("THIRD_RECORD", 2).commit();

        for (int i = 0; i < 5; i++) {
            answer(answers.get(shown()));
        }
        for (int i = 0; i < 5; i++) {
            answer("");
        }

        assertEquals(7, records().getInt("FIRST_RECORD", 0));
        assertEquals(5, records().getInt("SECOND_RECORD", 0));
        assertEquals(4, records().getInt("THIRD_RECORD", 0));
    }

    @Test
    public void everyWordComesUpInAGameThenTheWordsComeAgainAndYoCountsAsYe() {
        View restart = quiz.findViewById(R.id.restart_button);
        // In each of two games every word is asked once before any repeats. After answers.size()
        // minus one right answers, the set of shown words equals the whole vocabulary.
        for (int game = 0; game < 2; game++) {
            Set<String> asked = new HashSet<>();
            asked.add(shown());
            for (int i = 1; i < answers.size(); i++) {
                answer(answers.get(shown()));
                asked.add(shown());
            }
            assertEquals(answers.keySet(), asked);
            // After the last word is answered a word is still shown, so the quiz starts over on
            // the words instead of ending, and the points equal the vocabulary size.
            answer(answers.get(shown()));
            assertTrue(answers.containsKey(shown()));
            assertEquals("Очки: " + answers.size(), text(R.id.pointsTextView));
            restart.performClick();
        }

        // Restarts until the hedgehog prompt comes up, giving up after 1000 tries.
        for (int i = 0; i < 1000 && !shown().equals("hedgehog"); i++) {
            restart.performClick();
        }
        assertEquals("hedgehog", shown());
        // A capitalised answer spelled with Ё is accepted and scores a point.
        answer("Ёж");
        assertEquals("Очки: 1", text(R.id.pointsTextView));
    }
}

package com.solroza.burdic_lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.solroza.burdic_lite.quiz.GameState;
import com.solroza.burdic_lite.quiz.WordEntry;

public class BurdikQuizActivity extends Activity {
    private TextView wordView;
    private Button nextButton;
    private TextView healthView;
    private TextView pointsView;
    private TextView rightAnswerView;
    private EditText translationInput;
    private ArrayList<WordEntry> words;
    private GameState gameState; // аналог game state
    private int currentIndex = -1;

    /**
     * Slots are ordered best first, and saveRecords walks them from index 0.
     */
    static final String[] recordKeys = {"FIRST_RECORD", "SECOND_RECORD", "THIRD_RECORD"};
    private int[] recordScores = new int[3];

    private void openRecords() {
        Intent recordsIntent = new Intent(BurdikQuizActivity.this, RecordsActivity.class);
        startActivity(recordsIntent);
    }

    /**
     * Removes the current word before choosing the next, so each word comes up at most once per
     * round; at the start of a game (currentIndex -1) nothing has been asked and nothing is removed.
     * Once the last word has been removed, the words are loaded again for the next round.
     */
    private void nextWord() {
        if (currentIndex >= 0)
            words.remove(currentIndex);
        if (words.isEmpty())
            loadWords();
        currentIndex = new Random().nextInt(words.size());
        wordView.setText(words.get(currentIndex).getWord());
        healthView.setText(getString(R.string.health) + gameState.getHealth());
        pointsView.setText(getString(R.string.points) + gameState.getPoints());
        translationInput.getText().clear();
    }

    /**
     * The button now shows the records label. onUpdateQuestionOrShowRecords reads that label to
     * open RecordsActivity instead of checking an answer.
     */
    private void showGameOver() {
        nextButton.setText(R.string.records);
        wordView.setVisibility(View.INVISIBLE);
        translationInput.setVisibility(View.INVISIBLE);
        healthView.setText(R.string.game_over);
        saveRecords();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_burdik_quiz);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        wordView = findViewById(R.id.wordTextView);
        translationInput = findViewById(R.id.translationEditText);
        healthView = findViewById(R.id.healthTextView);
        pointsView = findViewById(R.id.pointsTextView);
        rightAnswerView = findViewById(R.id.right_answer_text_view);
        nextButton = findViewById(R.id.next_or_records_button);
        Button restartButton = findViewById(R.id.restart_button);

        words = new ArrayList<>();
        gameState = new GameState();
        loadWords();

        nextWord(); // метод вывод случайного слова

        translationInput.setOnKeyListener(new View.OnKeyListener() { // метод проверяет ответ
            // пользователя
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    // Нажата правильная кнопка
                    checkAnswer();

                    // Если проигрываем игру
                    if (gameState.getHealth() == 0) {
                        showGameOver();
                    }
                    translationInput.setText("");
                }
                // Other keys reach the text field, so it can still be edited from a keyboard.
                return keyCode == KeyEvent.KEYCODE_ENTER;
            }
        });
    }

    public void onRestartQuiz(View restartButton) {
        // Подготовить новую игру
        gameState.setHealth(5);
        gameState.setPoints(0);
        words.clear();
        loadWords();
        currentIndex = -1;
        nextWord();
        nextButton.setText(R.string.next);
        if (rightAnswerView.getVisibility() == View.VISIBLE) {
            hideView(rightAnswerView);
        }
        wordView.setVisibility(View.VISIBLE);
        translationInput.setVisibility(View.VISIBLE);
    }

    // Вызывается, когда пользователь хочет перейти к новому вопросу или вызвать REcords Activity
    public void onUpdateQuestionOrShowRecords(View view) {
        // The button's label acts as the mode flag, so changing the "next" string resource text
        // changes which branch runs.
        if (nextButton.getText().equals(getString(R.string.next))) {
            checkAnswer();
            if (gameState.getHealth() == 0) {
                showGameOver();
            }
        } else {
            openRecords();
        }
    }

    // метод принимает два разных ответа на букву "ё". для выбора одного ответа
    private boolean answersMatch(String userAnswer, String wordTranslation) {
        // Both are converted from lowercase ё to е. The user's answer comes from checkAnswer
        // lowercased and trimmed.
        userAnswer = userAnswer.replace('ё', 'е');
        wordTranslation = wordTranslation.replace('ё', 'е');
        return userAnswer.equals(wordTranslation);
    }

    private void loadWords() {
        try {
            JSONObject dictionaryJSON = new JSONObject(AppUtils.readVocabulary(this));
            JSONArray wordsJSON = dictionaryJSON.getJSONArray("words");
            // On a JSON error the words added so far stay in the list and the rest are skipped.
            for (int i = 0; i < wordsJSON.length(); i++) {
                JSONObject entry = wordsJSON.getJSONObject(i);
                words.add(new WordEntry(entry.getString("b"), entry.getString("r")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The score goes into the first slot it beats, and the lower slots move down one. Records 10,
     * 7, 3 and a score of 8 become 10, 8, 7. Missing keys read as 0, and a score of 0 is never
     * stored because the test is strictly greater.
     */
    private void saveRecords() {

        // запросить кажый рекорд в правильной последовательности
        SharedPreferences settings = this.getSharedPreferences("Records", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        for (int i = 0; i < 3; i++) {
            recordScores[i] = settings.getInt(recordKeys[i], 0);

            // Если текущий рекорд больше сохраненного рекорда, сохраняем его на соответствующей позиции
            if (gameState.getPoints() > recordScores[i]) {
                // Получите правильный ключ к записи и обновите запись
                for (int j = 2; j > i; j--)
                    editor.putInt(recordKeys[j], settings.getInt(recordKeys[j - 1], 0));
                editor.putInt(recordKeys[i], gameState.getPoints());
                break;
            }
        }
        editor.apply();
    }

    private void showRightAnswer() {
        String word = words.get(currentIndex).getWord();
        String translation = words.get(currentIndex).getTranslation();
        rightAnswerView.setText(word + " - " + translation);
        showView(rightAnswerView);
    }

    /**
     * showRightAnswer has to run before nextWord, because it reads the entry at currentIndex,
     * which nextWord then removes.
     */
    private void checkAnswer() {
        String userAnswer = translationInput.getText().toString().toLowerCase();
        userAnswer = userAnswer.trim();
        if (answersMatch(userAnswer, words.get(currentIndex).getTranslation())) {
            gameState.setPoints(gameState.getPoints() + 1);
            hideView(rightAnswerView);
        } else {
            gameState.setHealth(gameState.getHealth() - 1);
            showRightAnswer();
        }
        nextWord();
    }

    // Анимация для вывода правильного ответа
    private void showView(TextView viewToAnimate) {
        viewToAnimate.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.tv_show_animation);
        viewToAnimate.startAnimation(animation);
    }

    // Анимация для сокрытия правильного ответа
    private void hideView(TextView viewToAnimate) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.tv_hide_animation);
        viewToAnimate.startAnimation(animation);
        viewToAnimate.setVisibility(View.INVISIBLE);
    }
}

/*
 * Parses the vocabulary JSON off the main thread into word, phrase and theme lists, then hands
 * them to a listener on the main thread. doInBackground builds and sorts the lists. onPostExecute
 * saves the word and phrase counts to preferences before calling the listener. Any JSON error
 * leaves the result null, and then nothing is saved and the listener is not called.
 */
package com.solroza.burdic_lite;

import android.content.Context;
import android.os.AsyncTask;

import com.solroza.burdic_lite.model.DictionaryData;
import com.solroza.burdic_lite.model.DictionaryData.Phrase;
import com.solroza.burdic_lite.model.DictionaryData.Word;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DictionaryLoader extends AsyncTask<Void, Void, DictionaryData> {

    public interface LoadListener {
        void onLoaded(Object data);
    }

    /**
     * Checked for null in onPostExecute, so a loader without a listener still parses but reports
     * nothing.
     */
    public LoadListener listener = null;
    private Context appContext;

    public DictionaryLoader(Context context, LoadListener l) {
        listener = l;
        appContext = context;
    }

    // Фоновая обработка
    @Override
    protected DictionaryData doInBackground(Void... params) {
        List<Word> allWords = new ArrayList<>();
        List<Phrase> allPhrases = new ArrayList<>();
        Set<Word> allThemesSet = new HashSet<>();
        DictionaryData result = null;
        try {
            JSONObject dictionaryJSON = new JSONObject(AppUtils.readVocabulary(appContext));
            // The top-level object must hold "words" and "phrases" arrays, each word needs "r" and
            // "b" strings, and each phrase also needs "t". Any missing key throws, which abandons
            // the whole load instead of skipping one entry.
            JSONArray wordsJSON = dictionaryJSON.getJSONArray("words");
            JSONArray phrasesJSON = dictionaryJSON.getJSONArray("phrases");
            for (int i = 0; i < wordsJSON.length(); i++) {
                allWords.add(new Word(
                        wordsJSON.getJSONObject(i).getString("r"),
                        wordsJSON.getJSONObject(i).getString("b")
                ));
            }
            // "t" - это тема
            for (int i = 0; i < phrasesJSON.length(); i++) {
                allPhrases.add(new Phrase(
                        phrasesJSON.getJSONObject(i).getString("t"),
                        phrasesJSON.getJSONObject(i).getString("r"),
                        phrasesJSON.getJSONObject(i).getString("b")
                ));
                // Each theme is wrapped as a Word with a null translation so it can be sorted like
                // the words; the set drops repeats as far as Word's equals and hashCode count them
                // equal.
                Word theme = new Word(
                        phrasesJSON.getJSONObject(i).getString("t"),
                        null
                );
                allThemesSet.add(theme);
            }
            AppUtils.sortByWord(allWords);
            // The set has no order, so the themes are copied to a list before sorting.
            List<Word> allThemes = new ArrayList<>(allThemesSet);
            AppUtils.sortByWord(allThemes);
            // Результат
            result = new DictionaryData(allWords, allPhrases, allThemes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    // Данные обработаны
    @Override
    protected void onPostExecute(DictionaryData data) {
        super.onPostExecute(data);
        // The counts are written before the listener runs, so it can already read WORDS_COUNT and
        // PHRASE_COUNT.
        if (data != null && listener != null) {
            // Сохранить число слов и фраз
            PrefsHelper.putInt(appContext, "WORDS_COUNT", data.words.size());
            PrefsHelper.putInt(appContext, "PHRASE_COUNT", data.phrases.size());
            listener.onLoaded(data);
        }
    }

}

/*
 * Robolectric tests of WordListAdapter's filter and findIndexOfWord, and of MainActivity given
 * deep links it does not act on. The adapter tests go through shown, which binds the adapter into
 * a real RecyclerView, so the assertions see the rows that are actually laid out. The deep-link
 * test starts MainActivity through Launch. It then checks the list's size, its scroll position and
 * whether any activity was started.
 */
package com.solroza.burdic_lite;

import static com.solroza.burdic_lite.Launch.list;
import static com.solroza.burdic_lite.Launch.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextThemeWrapper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solroza.burdic_lite.model.DictionaryData.Word;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The rules that the dictionary rests on: the list filter, the word lookup of deep links and
 * the deep links that are not taken.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Sets the adapter on a themed RecyclerView that has a vertical layout manager, then reads its
     * rows through Launch.rows. The rows are sorted so that assertions compare the shown set,
     * whatever order the adapter keeps.
     */
    private static List<String> shown(WordListAdapter adapter) {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        List<String> rows = rows(list);
        Collections.sort(rows);
        return rows;
    }

    @Test
    public void filterMatchesWordsByWordOrTranslationAndThemesByTitle() {
        List<Word> words = new ArrayList<>(Arrays.asList(
                new Word("Дом", "house"), new Word("дым", "smoke"), new Word("кот", "cat")));
        WordListAdapter adapter = new WordListAdapter(words, "words");

        // Matching ignores case for Cyrillic too: "ДО" picks "Дом" but not "дым". "S" then matches
        // by translation, giving house and smoke.
        adapter.filter("ДО");
        assertEquals(Arrays.asList("Дом - house"), shown(adapter));
        adapter.filter("S");
        assertEquals(Arrays.asList("Дом - house", "дым - smoke"), shown(adapter));
        adapter.filter("нет");
        assertEquals(0, adapter.getItemCount());
        // An empty query brings back all three words, and the caller's list still holds three, so
        // the filter did not remove anything from it.
        adapter.filter("");
        assertEquals(3, adapter.getItemCount());
        assertEquals(3, words.size());

        // With type "themes" the translation is null and only the title is matched, here a
        // lowercase query against a capitalized title.
        WordListAdapter themes = new WordListAdapter(Arrays.asList(new Word("Покупки", null), new Word("Путешествия", null)), "themes");
        themes.filter("пут");
        assertEquals(Arrays.asList("Путешествия"), shown(themes));
    }

    @Test
    public void findIndexOfWordTakesALowercaseQueryAndCountsAllItems() {
        WordListAdapter adapter = new WordListAdapter(Arrays.asList(
                new Word("Дом", "house"), new Word("дым", "smoke"), new Word("кот", "cat")), "words");
        // Only кот remains visible, yet its index is 2, its place among all three words. "Дом"
        // gives -1 because the query is expected already lowercased.
        adapter.filter("cat");

        assertEquals(0, adapter.findIndexOfWord("дом"));
        assertEquals(2, adapter.findIndexOfWord("кот"));
        assertEquals(-1, adapter.findIndexOfWord("Дом"));
        assertEquals(-1, adapter.findIndexOfWord("лес"));
    }

    @Test
    public void deepLinksOfOtherFormsOpenNothing() throws Exception {
        Launch.reset();
        for (Intent intent : Arrays.asList(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://site.example/burdic/дом")),
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://site.example/burdic/ЁЖ/words")),
                new Intent(Intent.ACTION_SEND, Uri.parse("http://site.example/burdic/Как дела?/Приветствия/phrases")))) {
            MainActivity activity = Launch.main(intent).get();
            // Twelve rows is the whole dictionary, the same count the about screen reports.
            // Position 0 means the list was not scrolled to any word.
            assertEquals(12, list(activity).getAdapter().getItemCount());
            assertEquals(0, ((LinearLayoutManager) list(activity).getLayoutManager()).findFirstVisibleItemPosition());
            assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        }
    }
}

/*
 * Backs a RecyclerView of dictionary entries, keeping an unfiltered copy and a separate displayed
 * list that drives binding. filter rebuilds the displayed list from the copy and refreshes the
 * view, while findIndexOfWord searches the copy rather than the shown rows. The listType string
 * switches behavior: for "themes", rows show only the title, matching uses the title alone, and a
 * tap opens DetailActivity with that theme's phrases; for any other value, rows show word and
 * translation, and a long-press menu copies the translation.
 */
package com.solroza.burdic_lite;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solroza.burdic_lite.model.DictionaryData.Word;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class WordListAdapter extends RecyclerView.Adapter<WordListAdapter.ItemViewHolder> {

    /**
     * Rows currently bound; filter either refills this list or replaces it.
     */
    private List<Word> displayedItems;
    /**
     * Unfiltered snapshot taken at construction; nothing in this class modifies it afterwards.
     */
    private List<Word> allItems;
    /**
     * Compared with "themes" in filter and onBindViewHolder, so a null value throws there.
     */
    private String listType;

    /**
     * Looks up the row container and its two text views once for each inflated row.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout itemContainer;
        protected TextView titleText;
        protected TextView subtitleText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemContainer = itemView.findViewById(R.id.item);
            titleText = itemView.findViewById(R.id.r);
            subtitleText = itemView.findViewById(R.id.b);
        }

    }

    /**
     * The caller's list is copied, so filter never changes it.
     */
    public WordListAdapter(List<Word> list, String listType) {
        this.displayedItems = new ArrayList<>(list);
        this.allItems = new ArrayList<>();
        this.allItems.addAll(displayedItems);
        this.listType = listType;
    }

    /**
     * An empty query restores all items in their original order. Otherwise rows match on a
     * case-insensitive substring. The LinkedHashSet drops repeats and keeps the original order. A
     * null query throws.
     */
    public void filter(String query) {
        // Clearing first matters for the empty-query branch, which refills this same list; the
        // other branch swaps in a new list.
        displayedItems.clear();
        if (query.isEmpty()) {
            displayedItems.addAll(allItems);
        } else {
            query = query.toLowerCase();
            Set<Word> newItems = new LinkedHashSet<>();
            for (Word word : allItems) {
                // theme lists are matched on the title only
                if (listType.equals("themes")) {
                    if (word.word.toLowerCase().contains(query)) {
                        newItems.add(word);
                    }
                } else {
                    if (word.word.toLowerCase().contains(query) || word.translation.toLowerCase().contains(query)) {
                        newItems.add(word);
                    }
                }
            }
            displayedItems = new ArrayList<>(newItems);
        }
        notifyDataSetChanged();
    }

    /**
     * Lowercases only the stored word, so query must already be lowercase to match; the result
     * indexes the full list, which can differ from the displayed position after filtering, and is
     * -1 when nothing matches.
     */
    public int findIndexOfWord(String query) {
        for (Word word : allItems) {
            if (word.word.toLowerCase().equals(query)) {
                return allItems.indexOf(word);
            }
        }
        return -1;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_item_layout, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return displayedItems.size();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final Word word = displayedItems.get(position);
        holder.titleText.setText(word.word);
        holder.subtitleText.setText(word.translation);
        if (listType.equals("themes")) {
            holder.subtitleText.setVisibility(View.GONE);
            // Converts 10 dp to pixels, e.g. 25 px at density 2.5; theme rows get this vertical
            // padding because their subtitle is hidden.
            int padding = (int) (10 * holder.titleText.getContext().getResources().getDisplayMetrics().density);
            holder.titleText.setPadding(0, padding, 0, padding);
            holder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(holder.titleText.getContext(), DetailActivity.class);
                    // The theme's phrases are fetched when the row is clicked and passed whole as
                    // an extra, so the returned list must be Serializable or the cast throws.
                    List<Word> list = MainActivity.getPhrasesByTheme(word.word);
                    intent.putExtra("list", (Serializable) list);
                    intent.putExtra("title", word.word);
                    holder.titleText.getContext().startActivity(intent);
                }
            });
        } else {
            // Registering this listener makes the row long-clickable; the menu's single item
            // copies the translation, not the headword.
            holder.itemContainer.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                    MenuItem copyMenuItem = menu.add("копировать");
                    copyMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            ClipboardManager clipboard = (ClipboardManager) holder.itemContainer.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            // The first argument is the clip's label; only the translation text
                            // goes to the clipboard.
                            ClipData clip = ClipData.newPlainText("перевод", word.translation);
                            clipboard.setPrimaryClip(clip);
                            return true;
                        }
                    });
                }
            });
        }
    }

}

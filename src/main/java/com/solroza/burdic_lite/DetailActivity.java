/*
 * Shows a titled list passed in by the launching intent. The "title" extra becomes the screen
 * title, and the serializable "list" extra is handed to WordListAdapter in "words" mode inside a
 * vertical RecyclerView with dividers. The toolbar home button closes the screen.
 */
package com.solroza.burdic_lite;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class DetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        setTitle(title);

        // Получаем переданный объект List
        List passArray = (List) intent.getSerializableExtra("list");
        // Полученый массив List передаём в WordListAdapter
        WordListAdapter wordListAdapter = new WordListAdapter(passArray, "words");

        // initialize the RecyclerView object.
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // A vertical LinearLayoutManager is set before the adapter, and the divider decoration
        // uses the same orientation.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        // Set Adapter (wordListAdapter) to RecyclerView (recyclerView)
        recyclerView.setAdapter(wordListAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                supportFinishAfterTransition();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

/*
 * Searches the locally cached news instead of asking the server. In onCreate, every news row from
 * the Room DAO fills a NewsAdapter. Each submitted query is then passed to that adapter's filter.
 */
package com.rallerel.news.us.activity;

import android.os.Bundle;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.news.us.R;
import com.rallerel.news.us.adapter.NewsAdapter;
import com.rallerel.news.us.room.DatabaseClient;

/**
 * Searches the titles of the cached news.
 */
public class SearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        RecyclerView recyclerView = findViewById(R.id.recycerview);
        NewsAdapter newsAdapter = new NewsAdapter(this, 0, recyclerView, "0", 0);
        recyclerView.setAdapter(newsAdapter);
        // The DAO result is passed straight to the adapter here in onCreate, so the list is filled
        // before the user can type a query.
        newsAdapter.updateList(DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().Dao().getAllNews(), 0);

        SearchView searchView = findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filtering runs only when a query is submitted. Returning true tells SearchView
                // that the submit was handled.
                newsAdapter.getFilter().filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to SearchView's default handling, so the list does
                // not change while the user types.
                return false;
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
        });
    }
}

/*
 * Lists the server's very important news for the device's country in a NewsAdapter, reusing the
 * my-posts layout for its list, empty text and back button. One request is made in onCreate, with
 * a parameter map holding only the country code. A successful reply with a body replaces the
 * adapter's list. The empty text shows when the adapter has no items after any reply, and always
 * when the call fails.
 */
package com.rallerel.news.us.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.news.us.R;
import com.rallerel.news.us.SharedPrefUtils;
import com.rallerel.news.us.adapter.NewsAdapter;
import com.rallerel.news.us.model.CategoryNewsModel;
import com.rallerel.news.us.remote.RetrofitClient;
import com.rallerel.news.us.remote.RetrofitServices;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The news the server pushes to devices: its very important news.
 */
public class NotificationsActivity extends BaseActivity {

    private static final String TAG = "NotificationsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_posts);
        TextView tvEmpty = findViewById(R.id.tv_empty);
        RecyclerView recyclerView = findViewById(R.id.recycerview);
        NewsAdapter newsAdapter = new NewsAdapter(this, 0, recyclerView, "0", 0);
        recyclerView.setAdapter(newsAdapter);
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
        });

        HashMap<String, Object> params = new HashMap<>();
        // A device set to English (United States), for example, sends country_id "US".
        params.put("country_id", SharedPrefUtils.getCountryID(this));
        RetrofitClient.getApi(RetrofitServices.class).veryImportant(params).enqueue(new Callback<CategoryNewsModel>() {
            @Override
            public void onResponse(Call<CategoryNewsModel> call, Response<CategoryNewsModel> response) {
                if (response.isSuccessful() && response.body() != null)
                    newsAdapter.updateList(response.body().getResult().getData(), 0);
                // This line also runs after an unsuccessful reply, so a server error shows the
                // empty text when nothing was loaded.
                tvEmpty.setVisibility(newsAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailure(Call<CategoryNewsModel> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
                tvEmpty.setVisibility(View.VISIBLE);
            }
        });
    }
}

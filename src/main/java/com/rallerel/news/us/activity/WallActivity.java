/*
 * Shows the posts of every user from the wall call in an AdapterMyPosts, sharing the my-posts
 * layout. A successful reply with a body replaces the adapter's list. The empty text shows when no
 * items remain after a reply, and always after a failed call.
 */
package com.rallerel.news.us.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.news.us.R;
import com.rallerel.news.us.adapter.AdapterMyPosts;
import com.rallerel.news.us.model.PostsResponse;
import com.rallerel.news.us.remote.RetrofitClient;
import com.rallerel.news.us.remote.RetrofitServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The posts of all users, newest first.
 */
public class WallActivity extends BaseActivity {

    private static final String TAG = "WallActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_posts);
        TextView tvEmpty = findViewById(R.id.tv_empty);
        RecyclerView recyclerView = findViewById(R.id.recycerview);
        AdapterMyPosts adapter = new AdapterMyPosts(this);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
        });

        RetrofitClient.getApi(RetrofitServices.class).wall().enqueue(new Callback<PostsResponse>() {
            @Override
            public void onResponse(Call<PostsResponse> call, Response<PostsResponse> response) {
                if (response.isSuccessful() && response.body() != null)
                    adapter.setResult(response.body().getResult());
                // The count is taken after the update, so both an empty result list and an error
                // status with nothing loaded show the empty text.
                tvEmpty.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailure(Call<PostsResponse> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
                tvEmpty.setVisibility(View.VISIBLE);
            }
        });
    }
}

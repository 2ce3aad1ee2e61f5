/*
 * Lists the current user's posts, taken from the profile response that is loaded on each start.
 * The adapter is created once in onCreate, and setResult replaces its contents when the response
 * has at least one profile; the first profile's posts are used. Both callbacks set the empty text
 * from the adapter's item count, so a failed reload still shows posts loaded earlier.
 */
package com.rallerel.news.us.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.news.us.R;
import com.rallerel.news.us.SharedPrefUtils;
import com.rallerel.news.us.adapter.AdapterMyPosts;
import com.rallerel.news.us.model.Profile2Response;
import com.rallerel.news.us.remote.RetrofitClient;
import com.rallerel.news.us.remote.RetrofitServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyPostsActivity extends BaseActivity {

    private static final String TAG = "MyPostsActivity";

    private AdapterMyPosts adapter;
    /**
     * Created in onCreate and used by onStart to read the user id, which works because onCreate
     * always runs before onStart.
     */
    private SharedPrefUtils utils;
    private TextView tv_empty;

    @Override
    public Resources.Theme getTheme() {
        // Reads the dark-style preference on every call and, when it is set, forces AppThemeDark
        // over the base theme.
        Resources.Theme theme = super.getTheme();
        SharedPrefUtils utils = new SharedPrefUtils();
        if (utils.getStyleDark(getApplicationContext()))
            theme.applyStyle(R.style.AppThemeDark, true);
        return theme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_posts);

        utils = new SharedPrefUtils();
        ImageView ivBack = findViewById(R.id.iv_back);

        tv_empty = findViewById(R.id.tv_empty);

        RecyclerView recyclerView = findViewById(R.id.recycerview);
        ivBack.setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
        });

        recyclerView.setAdapter(adapter = new AdapterMyPosts(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        RetrofitClient.getApi(RetrofitServices.class)
                .myProfile(utils.getId(getApplicationContext()))
                .enqueue(new Callback<Profile2Response>() {
                    @Override
                    public void onResponse(Call<Profile2Response> call, Response<Profile2Response> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            // Guards the get(0) below; with an empty profile list the adapter
                            // keeps what it already held.
                            if (response.body().getResult().getProfile().size() > 0) {
                                adapter.setResult(response.body().getResult().getProfile().get(0).getPosts());
                            }
                        }
                        Log.d(TAG, "onFailure: " + response.message());
                        // The item count is read after any update. A reload that returns two posts
                        // hides the empty text, and an error response also keeps it hidden if the
                        // adapter still holds earlier posts.
                        if (adapter.getItemCount() > 0)
                            tv_empty.setVisibility(View.GONE);
                        else
                            tv_empty.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(Call<Profile2Response> call, Throwable t) {
                        Log.d(TAG, "onFailure: " + t.getMessage());
                        // Uses the same rule as onResponse: the empty text depends only on what
                        // the adapter currently holds.
                        if (adapter.getItemCount() > 0)
                            tv_empty.setVisibility(View.GONE);
                        else
                            tv_empty.setVisibility(View.VISIBLE);
                    }
                });
    }
}

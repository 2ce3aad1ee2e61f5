/*
 * Lists the user's own comments and reloads them from the server every time the screen starts.
 * onCreate only looks up the views and wires the back button. onStart sends the comments request
 * with the stored registration token and, on success, installs a new adapter that holds the
 * returned list. The empty-state text appears for an empty list or a network failure.
 */
package com.rallerel.news.us.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.news.us.R;
import com.rallerel.news.us.SharedPrefUtils;
import com.rallerel.news.us.adapter.AdapterCommentsFg;
import com.rallerel.news.us.model.CommentsFgResponse;
import com.rallerel.news.us.remote.RetrofitClient;
import com.rallerel.news.us.remote.RetrofitServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCommentsActivity extends BaseActivity {

    private TextView tv_empty;
    private RecyclerView recyclerview;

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
        setContentView(R.layout.activity_my_comments);

        tv_empty = findViewById(R.id.tv_empty);
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
        });
        // Kept as a field because its adapter is set later, from the request callback in onStart.
        recyclerview = findViewById(R.id.recyclerview);
    }

    @Override
    protected void onStart() {
        super.onStart();

        RetrofitClient.getApi(RetrofitServices.class)
                .sidebar_comments(new SharedPrefUtils().getRegToken(getApplicationContext()))
                .enqueue(new Callback<CommentsFgResponse>() {
                    @Override
                    public void onResponse(Call<CommentsFgResponse> call, Response<CommentsFgResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            // A fresh adapter for each response replaces whatever the previous
                            // start showed, so returning to the screen does not append duplicates.
                            recyclerview.setAdapter(new AdapterCommentsFg(getApplicationContext(), response.body().getResult()));
                            if (response.body().getResult().size() > 0)
                                tv_empty.setVisibility(View.GONE);
                            else
                                tv_empty.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<CommentsFgResponse> call, Throwable t) {
                        // A network failure leaves any adapter already set in place and only
                        // reveals the empty text.
                        tv_empty.setVisibility(View.VISIBLE);
                    }
                });
    }
}

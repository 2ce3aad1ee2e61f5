/*
 * Shows the user's friend list, fetched on every start with the stored registration token and user
 * id. onCreate binds the views and the back button. The onStart callback either replaces the list
 * adapter with the returned friends or reveals the empty-state text. Success requires both a good
 * HTTP outcome and a true status flag in the body.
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
import com.rallerel.news.us.adapter.AdapterFriends;
import com.rallerel.news.us.model.FriendsResponse;
import com.rallerel.news.us.remote.RetrofitClient;
import com.rallerel.news.us.remote.RetrofitServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFriendsActivity extends BaseActivity {

    private static final String TAG = "MyFriendsActivity";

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

        setContentView(R.layout.activity_my_friends);

        ImageView ivBack = findViewById(R.id.iv_back);
        // Both views are stored as fields because the asynchronous callback in onStart updates
        // them.
        recyclerview = findViewById(R.id.recyclerview);
        tv_empty = findViewById(R.id.tv_empty);

        ivBack.setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Two separate SharedPrefUtils instances read the token and the id, and both values are
        // sent as returned.
        RetrofitClient.getApi(RetrofitServices.class)
                .sidebarFriends(new SharedPrefUtils().getRegToken(getApplicationContext()),
                        new SharedPrefUtils().getId(getApplicationContext()))
                .enqueue(new Callback<FriendsResponse>() {
                    @Override
                    public void onResponse(Call<FriendsResponse> call, Response<FriendsResponse> response) {
                        Log.d(TAG, "onResponse: " + response.code());
                        // All three checks must pass: an HTTP 2xx code, a body, and a true status
                        // field. Otherwise, for example a 200 with status false, the empty text is
                        // shown and any earlier adapter stays.
                        if (response.isSuccessful()&& response.body() != null && response.body().getStatus()) {
                            recyclerview.setAdapter(new AdapterFriends(getApplicationContext(), response.body().getResult()));
                            // The empty text appears only when the returned list has zero entries.
                            if (response.body().getResult().size() > 0)
                                tv_empty.setVisibility(View.GONE);
                            else
                                tv_empty.setVisibility(View.VISIBLE);
                        }else{
                            tv_empty.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<FriendsResponse> call, Throwable t) {
                        // t.getMessage() can be null, which string concatenation logs as "null".
                        Log.d(TAG, "onFailure: " + t.getMessage());
                        tv_empty.setVisibility(View.VISIBLE);
                    }
                });
    }
}

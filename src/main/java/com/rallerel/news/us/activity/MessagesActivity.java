/*
 * Shows the user's conversation list from the server and refetches it when an update broadcast
 * arrives while the screen is visible. onCreate builds the list and its adapter once. Each onStart
 * registers the update receiver and enqueues a conversations request with the stored registration
 * token. The callback fills the adapter and toggles the empty-state text. The receiver and onStop
 * share the unregistering, since the receiver drops itself before calling onStart, which registers
 * it again.
 */
package com.rallerel.news.us.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.news.us.R;
import com.rallerel.news.us.SharedPrefUtils;
import com.rallerel.news.us.adapter.AdapterInbox;
import com.rallerel.news.us.model.InboxResponse;
import com.rallerel.news.us.remote.RetrofitClient;
import com.rallerel.news.us.remote.RetrofitServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessagesActivity extends BaseActivity {

    /**
     * Created once in onCreate and refilled by each successful conversations response, so the
     * async callback can reach it through this field.
     */
    private AdapterInbox adapter;
    private TextView tv_empty;

    @Override
    public Resources.Theme getTheme() {
        // Reads the dark-style preference on every call and, when it is set, applies AppThemeDark
        // with force=true so its attributes override the base theme's.
        Resources.Theme theme = super.getTheme();
        SharedPrefUtils utils = new SharedPrefUtils();
        if (utils.getStyleDark(getApplicationContext()))
            theme.applyStyle(R.style.AppThemeDark, true);
        return theme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);

        ImageView ivBack = findViewById(R.id.iv_back);
        RecyclerView recyclerView = findViewById(R.id.recycerview);
        tv_empty = findViewById(R.id.tv_empty);

        recyclerView.setAdapter(adapter = new AdapterInbox(getApplicationContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL));

        ivBack.setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
        });
    }

    @Override
    protected void onStop() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch absorbs it so super.onStop still runs.
            unregisterReceiver(updateUI);
        }catch (Exception ex){ex.printStackTrace();}
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registered before the request, so an update broadcast that arrives while the list is
        // loading already triggers a refresh.
        registerReceiver(updateUI, new IntentFilter("com.rallerel.news.ACTION_UPDATE_UI"));

        RetrofitClient.getApi(RetrofitServices.class)
                .sidebar_conversations(new SharedPrefUtils().getRegToken(getApplicationContext()))
                .enqueue(new Callback<InboxResponse>() {
                    @Override
                    public void onResponse(Call<InboxResponse> call, Response<InboxResponse> response) {
                        // A failed status or a missing body shows the empty text; otherwise the
                        // text is shown only when the result list has zero items.
                        if (response.isSuccessful() && response.body() != null) {
                            adapter.update(response.body().getResult());
                            if (response.body().getResult().size() == 0)
                                tv_empty.setVisibility(View.VISIBLE);
                            else
                                tv_empty.setVisibility(View.GONE);
                        } else
                            tv_empty.setVisibility(View.VISIBLE);
                        Log.d("MessagesActivity", "onResponse: " + response.code());
                    }

                    @Override
                    public void onFailure(Call<InboxResponse> call, Throwable t) {
                        tv_empty.setVisibility(View.VISIBLE);
                        Log.d("MessagesActivity", "onFailure: " + t.getMessage());
                    }
                });
    }

    private BroadcastReceiver updateUI = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters itself before calling onStart, which registers this same receiver again
            // and enqueues a fresh conversations request.
            unregisterReceiver(this);
            onStart();
        }
    };
}

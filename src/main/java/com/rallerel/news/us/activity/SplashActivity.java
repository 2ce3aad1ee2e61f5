/*
 * A start screen that refreshes the category list before anything else. When the categories call
 * succeeds, its reply is written to Room; either way, the screen then checks Room. MainActivity
 * opens and the splash finishes only when Room holds at least one category. Otherwise a failure
 * toast shows and the splash stays, so a failed request still lets the app start if an earlier run
 * stored categories.
 */
package com.rallerel.news.us.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.rallerel.news.us.R;
import com.rallerel.news.us.model.Category;
import com.rallerel.news.us.remote.RetrofitClient;
import com.rallerel.news.us.remote.RetrofitServices;
import com.rallerel.news.us.room.DatabaseClient;
import com.rallerel.news.us.room.UserDao;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: loads the categories into Room, then opens the main screen. Without an answer
 * from the server the cached categories serve.
 */
public class SplashActivity extends BaseActivity {

    private static final String TAG = "SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        UserDao userDao = DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().Dao();

        RetrofitClient.getApi(RetrofitServices.class).categories().enqueue(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                if (response.isSuccessful() && response.body() != null)
                    userDao.insertCategories(response.body());
                // Called for every HTTP reply, so an error status falls back to the cached
                // categories just as a network failure does.
                openMain(userDao);
            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
                openMain(userDao);
            }
        });
    }

    private void openMain(UserDao userDao) {
        // The table is empty here only when neither this run nor any earlier one stored
        // categories. That is the one case that blocks the main screen.
        if (userDao.getCategories().isEmpty()) {
            Toast.makeText(this, R.string.failed, Toast.LENGTH_SHORT).show();
            return;
        }
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
        finish();
    }
}

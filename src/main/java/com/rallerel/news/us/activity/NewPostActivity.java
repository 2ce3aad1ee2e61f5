/*
 * A compose screen for one text post. The text is trimmed and refused locally when empty;
 * otherwise it is sent through addPost with the stored registration token. The screen closes only
 * when the reply has a body with status true. In every other case it stays open with the typed
 * text intact and shows the server's message or a generic failure.
 */
package com.rallerel.news.us.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.rallerel.news.us.R;
import com.rallerel.news.us.SharedPrefUtils;
import com.rallerel.news.us.model.MessageResponse;
import com.rallerel.news.us.remote.RetrofitClient;
import com.rallerel.news.us.remote.RetrofitServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Writes a text post; an empty text is refused.
 */
public class NewPostActivity extends BaseActivity {

    private static final String TAG = "NewPostActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_post);
        EditText edtPost = findViewById(R.id.edt_post);
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
        });
        findViewById(R.id.btn_send).setOnClickListener(v -> {
            // Because of the trim, a post of only spaces counts as empty, and the text that is
            // sent has no surrounding whitespace.
            String post = edtPost.getText().toString().trim();
            if (post.isEmpty()) {
                Toast.makeText(this, R.string.empty_post, Toast.LENGTH_SHORT).show();
                return;
            }
            RetrofitClient.getApi(RetrofitServices.class)
                    .addPost(new SharedPrefUtils().getRegToken(getApplicationContext()), post)
                    .enqueue(new Callback<MessageResponse>() {
                        @Override
                        public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                            if (response.body() != null && response.body().getStatus()) {
                                finish();
                            } else {
                                Toast.makeText(NewPostActivity.this, response.body() == null ? getString(R.string.failed)
                                        : response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<MessageResponse> call, Throwable t) {
                            // Network and parsing failures land here. The text stays in the box,
                            // so pressing send again retries with the same post.
                            Log.d(TAG, "onFailure: " + t.getMessage());
                            Toast.makeText(NewPostActivity.this, R.string.failed, Toast.LENGTH_SHORT).show();
                        }
                    });
        });
    }
}

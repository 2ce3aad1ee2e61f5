/*
 * A login screen that first checks locally that both fields are filled, then sends the trimmed
 * email and the password through the Retrofit login call. When the reply has a body whose status
 * is true, the user's token, id, name and image are written to SharedPrefUtils and the
 * registration flag is set. The main screen then opens and this one finishes. Any other outcome
 * keeps the user here with a toast showing the server's message, or a generic failure text when
 * there is no body or the call failed.
 */
package com.rallerel.news.us.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.rallerel.news.us.R;
import com.rallerel.news.us.SharedPrefUtils;
import com.rallerel.news.us.model.LoginResponse;
import com.rallerel.news.us.remote.RetrofitClient;
import com.rallerel.news.us.remote.RetrofitServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs in with email and password, keeps the session and reopens the main screen.
 */
public class LoginActivity extends BaseActivity {

    private static final String TAG = "LoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        EditText edtEmail = findViewById(R.id.edt_email);
        EditText edtPassword = findViewById(R.id.edt_password);
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
        });
        findViewById(R.id.btn_login).setOnClickListener(v -> {
            String email = edtEmail.getText().toString().trim();
            // The password is not trimmed, so it is sent exactly as typed. Only a completely empty
            // password is refused here.
            String password = edtPassword.getText().toString();
            if (email.isEmpty() || password.isEmpty()) {
                Toast.makeText(this, R.string.fill_fields, Toast.LENGTH_SHORT).show();
                return;
            }
            RetrofitClient.getApi(RetrofitServices.class).login(email, password).enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    // Retrofit leaves the body null for non-2xx responses, so this check covers
                    // HTTP error statuses as well as an empty reply.
                    if (response.body() == null || !response.body().getStatus()) {
                        Toast.makeText(LoginActivity.this, response.body() == null ? getString(R.string.failed)
                                : response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    LoginResponse.Result user = response.body().getResult();
                    SharedPrefUtils utils = new SharedPrefUtils();
                    // All five session writes go through apply() before MainActivity is started,
                    // so that screen's reads already see the new session.
                    utils.setRegToken(getApplicationContext(), user.getToken());
                    utils.setID(getApplicationContext(), user.getId());
                    utils.setName(getApplicationContext(), user.getName());
                    utils.setImage(getApplicationContext(), user.getImage());
                    utils.setRegistration(getApplicationContext(), true);

                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    // With CLEAR_TOP, any screens stacked above an existing MainActivity in the
                    // task are closed.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
                    finish();
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    Log.d(TAG, "onFailure: " + t.getMessage());
                    Toast.makeText(LoginActivity.this, R.string.failed, Toast.LENGTH_SHORT).show();
                }
            });
        });
    }
}

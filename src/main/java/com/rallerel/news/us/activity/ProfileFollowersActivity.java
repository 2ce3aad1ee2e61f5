/*
 * Shows the signed-in user's profile summary. onCreate fills the name and avatar from values
 * cached in shared preferences and attaches the adapter to the list. onStart then refetches the
 * profile on every start, passes the first profile entry's posts and shared posts to the adapter,
 * and fills the counters. The callback relies on the adapter and views that onCreate assigns,
 * which the activity lifecycle guarantees by running onCreate before onStart.
 */
package com.rallerel.news.us.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rallerel.news.us.R;
import com.rallerel.news.us.SharedPrefUtils;
import com.rallerel.news.us.adapter.AdapterProfileShare;
import com.rallerel.news.us.model.UserProfileResponse;
import com.rallerel.news.us.remote.RetrofitClient;
import com.rallerel.news.us.remote.RetrofitServices;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFollowersActivity extends BaseActivity {
    /**
     * The tag is cut to 23 characters, the length limit that older Android versions enforce for
     * log tags.
     */
    private static final String TAG = "ProfileFollowersActivit";

    private AdapterProfileShare adapter;
    TextView followers_num;
    TextView following_num;
    TextView perputation_num;
    private SharedPrefUtils utils;


    @Override
    public Resources.Theme getTheme() {
        Resources.Theme theme = super.getTheme();
        SharedPrefUtils sharedPrefUtils = new SharedPrefUtils();
        if (sharedPrefUtils.getStyleDark(getApplicationContext())) {
            theme.applyStyle(R.style.AppThemeDark, true);
        }
        return theme;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_followers);
        utils = new SharedPrefUtils();

        RecyclerView rv = findViewById(R.id.recycerview);
        following_num = findViewById(R.id.following_num);

        CircleImageView civ_profile = findViewById(R.id.civ_profile);
        TextView tv_username = findViewById(R.id.tv_username);
        // Exceptions from the cached name or image are swallowed, so the rest of onCreate still
        // runs when nothing is cached yet.
        try {
            tv_username.setText(utils.getName(getApplicationContext()));
            Glide.with(this).load(utils.getImage(getApplicationContext())).placeholder(R.drawable.man).fitCenter().into(civ_profile);
        } catch (Exception e) {

        }

        followers_num = findViewById(R.id.followers_num);
        perputation_num = findViewById(R.id.perputation_num);
        adapter = new AdapterProfileShare(getApplicationContext());
        rv.setAdapter(adapter);
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
        });

    }

    /**
     * Because the fetch runs in onStart, the posts and counters refresh each time the screen comes
     * back to the foreground, not only on creation.
     */
    @Override
    protected void onStart() {
        super.onStart();

        RetrofitServices api = RetrofitClient.getApi(RetrofitServices.class);
        Call<UserProfileResponse> call = api.userProfile(utils.getRegToken(getApplicationContext()));
        call.enqueue(new Callback<UserProfileResponse>() {
            @Override
            public void onResponse(Call<UserProfileResponse> call, Response<UserProfileResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Only the first profile entry is used; an empty list leaves the adapter and
                    // counters unchanged, without any message.
                    if (response.body().getResult().getProfile().size() > 0) {
                        // The cached name and image are passed along with both post lists, so the
                        // adapter can show the user on each item without another request.
                        adapter.setResult(response.body().getResult().getProfile().get(0).getPosts(), response.body().getResult().getProfile().get(0).getSharePosts(), utils.getName(getApplicationContext()), utils.getImage(getApplicationContext()));
                        followers_num.setText(response.body().getResult().getProfile().get(0).getCountFolloweres());
                        following_num.setText(response.body().getResult().getProfile().get(0).getCountFriends());
                        perputation_num.setText(response.body().getResult().getProfile().get(0).getCountFriends());
                    }
                } else {
                    // An unsuccessful reply shows its HTTP status message; a successful reply with
                    // a null body also lands here and shows the message from that reply.
                    Toast.makeText(ProfileFollowersActivity.this, "" + response.message(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<UserProfileResponse> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
            }
        });


    }
}

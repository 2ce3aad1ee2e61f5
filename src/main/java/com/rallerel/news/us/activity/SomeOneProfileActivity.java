/*
 * Shows another user's profile. The user id comes from the int extra "ID" (0 when absent) and is
 * sent as text through the myProfile call. On a successful reply with at least one profile, the
 * first profile fills the name, the picture with a placeholder while it loads, the follower and
 * following counts, and the posts list. A failed call is only logged, and a reply with no profile
 * leaves the screen as inflated.
 */
package com.rallerel.news.us.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rallerel.news.us.R;
import com.rallerel.news.us.adapter.AdapterMyPosts;
import com.rallerel.news.us.model.Profile2Response;
import com.rallerel.news.us.model.UserProfileResponse;
import com.rallerel.news.us.remote.RetrofitClient;
import com.rallerel.news.us.remote.RetrofitServices;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Another user's profile (extra "ID"): name, picture, counts and posts.
 */
public class SomeOneProfileActivity extends BaseActivity {

    private static final String TAG = "SomeOneProfileActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_followers);
        TextView tvUsername = findViewById(R.id.tv_username);
        CircleImageView civProfile = findViewById(R.id.civ_profile);
        RecyclerView recyclerView = findViewById(R.id.recycerview);
        AdapterMyPosts adapter = new AdapterMyPosts(this);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
        });

        RetrofitClient.getApi(RetrofitServices.class)
                .myProfile(String.valueOf(getIntent().getIntExtra("ID", 0)))
                .enqueue(new Callback<Profile2Response>() {
                    @Override
                    public void onResponse(Call<Profile2Response> call, Response<Profile2Response> response) {
                        if (response.isSuccessful() && response.body() != null
                                && response.body().getResult().getProfile().size() > 0) {
                            UserProfileResponse.Profile profile = response.body().getResult().getProfile().get(0);
                            tvUsername.setText(profile.getName());
                            // Glide.with(civProfile) ties the image load to that view's lifecycle.
                            Glide.with(civProfile).load(profile.getImage()).placeholder(R.drawable.man).into(civProfile);
                            ((TextView) findViewById(R.id.followers_num)).setText(profile.getCountFolloweres());
                            ((TextView) findViewById(R.id.following_num)).setText(profile.getCountFriends());
                            // The posts replace whatever the adapter held, and the list is
                            // redrawn.
                            adapter.setResult(profile.getPosts());
                        }
                    }

                    @Override
                    public void onFailure(Call<Profile2Response> call, Throwable t) {
                        Log.d(TAG, "onFailure: " + t.getMessage());
                    }
                });
    }
}

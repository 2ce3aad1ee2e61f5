/*
 * Menu screen that leads to the news, wall, notifications and settings screens and reports back
 * whether the style was changed in settings. Each menu tap broadcasts a click-update intent before
 * navigating, and leaving goes through onBackPressed, which returns RESULT_OK when changeStyle is
 * set. A close-app broadcast, listened for during the activity's whole life, also leaves through
 * onBackPressed.
 */
package com.rallerel.news.us.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.news.us.R;
import com.rallerel.news.us.SharedPrefUtils;
import com.rallerel.news.us.adapter.AdapterMore;

public class MoreActivity extends BaseActivity {

    private BroadcastReceiver closeRec = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBackPressed();
        }
    };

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

    private void updateClicks() {
        sendBroadcast(new Intent("com.rallerel.news.ACTION_UPDATE_CLICKS"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        // Only a fresh launch clears the flag; after recreate() a saved state exists, so a style
        // change made in settings survives the rebuild and is still reported on exit.
        if (savedInstanceState == null)
            changeStyle = false;

        TextView tvLastNews = findViewById(R.id.tv_last_news);
        TextView tvWall = findViewById(R.id.tv_wall);
        TextView tvPlus = findViewById(R.id.tv_plus);
        RecyclerView recyclerView = findViewById(R.id.recycerview);
        recyclerView.setAdapter(new AdapterMore(this));

        TextView tvNotifications = findViewById(R.id.tv_notifications);

        tvLastNews.setOnClickListener(v -> {
            updateClicks();
            onBackPressed();
        });

        tvWall.setOnClickListener(v -> {
            updateClicks();
            Intent intent = new Intent(getApplicationContext(), WallActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
            // Leaves the menu after starting the wall, which also passes any style-change result
            // back to the caller.
            onBackPressed();
        });

        tvNotifications.setOnClickListener(v -> {
            updateClicks();
            startActivity(new Intent(getApplicationContext(), NotificationsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
            onBackPressed();
        });

        // Registered in onCreate and paired with the unregister in onDestroy, so the broadcast can
        // close the menu even while another screen covers it.
        registerReceiver(closeRec, new IntentFilter("com.app.CLOSE_APP_ACTION"));
    }

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(closeRec);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Hands back the launching intent with RESULT_OK so the caller can react to a style
        // change; otherwise no result is set and the caller gets RESULT_CANCELED.
        if (changeStyle)
            setResult(RESULT_OK, getIntent());
        super.onBackPressed();
        overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
    }

    /**
     * Static, so its value outlives the recreate() call below; onBackPressed reads it.
     */
    static boolean changeStyle;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123 matches the request code used by startSettings; on success the screen is rebuilt so
        // getTheme reads the new style preference.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            changeStyle = true;
            recreate();
        }
    }

    public void startSettings(){
        startActivityForResult(new Intent(getApplicationContext(), SettingsActivity.class), 123);
    }
}

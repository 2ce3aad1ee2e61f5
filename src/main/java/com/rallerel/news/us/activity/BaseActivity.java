package com.rallerel.news.us.activity;

import android.content.res.Resources;

import androidx.appcompat.app.AppCompatActivity;

import com.rallerel.news.us.R;
import com.rallerel.news.us.SharedPrefUtils;

/**
 * The base of every screen: the dark style goes over the app theme when the setting asks for it.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public Resources.Theme getTheme() {
        Resources.Theme theme = super.getTheme();
        if (new SharedPrefUtils().getStyleDark(getApplicationContext()))
            theme.applyStyle(R.style.AppThemeDark, true);
        return theme;
    }
}

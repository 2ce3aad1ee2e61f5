/*
 * Two switches mirror the stored dark-style and image settings. Each toggle writes its setting
 * immediately and sets the result to RESULT_OK.
 */
package com.rallerel.news.us.activity;

import android.os.Bundle;

import androidx.appcompat.widget.SwitchCompat;

import com.rallerel.news.us.R;
import com.rallerel.news.us.SharedPrefUtils;

/**
 * The dark style and the showing of images. A change answers RESULT_OK so the screen that opened
 * this one recreates itself with it.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        SharedPrefUtils utils = new SharedPrefUtils();
        SwitchCompat swDark = findViewById(R.id.sw_dark);
        SwitchCompat swImages = findViewById(R.id.sw_images);
        // The switches are set before their listeners are attached, so loading the stored values
        // does not count as a change or set a result.
        swDark.setChecked(utils.getStyleDark(this));
        swImages.setChecked(utils.getDisplayImage(this));
        swDark.setOnCheckedChangeListener((button, checked) -> {
            utils.setStyleDark(this, checked);
            // RESULT_OK stays set even if the user toggles the switch back, so touching any switch
            // is reported as a change.
            setResult(RESULT_OK);
        });
        swImages.setOnCheckedChangeListener((button, checked) -> {
            utils.setDisplayImage(this, checked);
            setResult(RESULT_OK);
        });
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
        });
    }
}

/*
 * Reads and writes single keys of one SharedPreferences file opened in private mode. Each setter
 * writes one key with apply(), which updates the in-memory copy at once and saves to disk in the
 * background, so a later read in the same process already sees the value. When a key is absent,
 * getters return defaults: empty text for strings, false for registration and dark style, and true
 * for showing images and ads. The country code is the one value taken from the device
 * configuration instead of the file.
 */
package com.rallerel.news.us;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's session and the app's settings, kept in one private preferences file.
 */
public class SharedPrefUtils {

    /**
     * Every getter and setter goes through this file name. Under a new name every setting starts
     * from its default, because the old values stay in the old file.
     */
    private static final String PREFS = "news_prefs";

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The stored user id as text; an id of 0 means no user and gives "".
     */
    public String getId(Context context) {
        int id = prefs(context).getInt("id", 0);
        // A stored 42 gives "42". A missing key reads as 0 and so gives "", the same result as an
        // explicit setID(context, 0).
        return id == 0 ? "" : String.valueOf(id);
    }

    public void setID(Context context, int id) {
        prefs(context).edit().putInt("id", id).apply();
    }

    public String getRegToken(Context context) {
        return prefs(context).getString("reg_token", "");
    }

    public void setRegToken(Context context, String token) {
        prefs(context).edit().putString("reg_token", token).apply();
    }

    public String getName(Context context) {
        return prefs(context).getString("name", "");
    }

    public void setName(Context context, String name) {
        prefs(context).edit().putString("name", name).apply();
    }

    public String getImage(Context context) {
        return prefs(context).getString("image", "");
    }

    public void setImage(Context context, String image) {
        prefs(context).edit().putString("image", image).apply();
    }

    public boolean getRegistration(Context context) {
        return prefs(context).getBoolean("registration", false);
    }

    public void setRegistration(Context context, boolean registration) {
        prefs(context).edit().putBoolean("registration", registration).apply();
    }

    public boolean getStyleDark(Context context) {
        return prefs(context).getBoolean("style_dark", false);
    }

    public void setStyleDark(Context context, boolean dark) {
        prefs(context).edit().putBoolean("style_dark", dark).apply();
    }

    public boolean getDisplayImage(Context context) {
        return prefs(context).getBoolean("display_image", true);
    }

    public void setDisplayImage(Context context, boolean display) {
        prefs(context).edit().putBoolean("display_image", display).apply();
    }

    public boolean getShowAds(Context context) {
        return prefs(context).getBoolean("show_ads", true);
    }

    public void setShowAds(Context context, boolean show) {
        prefs(context).edit().putBoolean("show_ads", show).apply();
    }

    /**
     * The country whose news is asked for: the device locale's country code.
     */
    public static String getCountryID(Context context) {
        // Takes the first locale of the current configuration. Locale.getCountry returns an empty
        // string when that locale has no country. Configuration.getLocales needs API level 24.
        return context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }
}

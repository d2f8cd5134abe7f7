/*
 * Reads and writes the app's settings and state in the private preferences file "catchtoy": the
 * user's JSON, the theme's JSON, the sound and music switches, the grab command, the user
 * signature, the win token and a guide flag. UserSession stores the user here through putString.
 * Every write goes through apply, so it returns before the file is written.
 */
package com.pridatra.catchtoy.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.bean.ThemeInfo;

/**
 * The app's stored settings and state, in one SharedPreferences file.
 */
public class ThemeHelper {
    public static final String PREFS_NAME = "catchtoy";
    public static final String KEY_USER_INFO = "user_info";
    public static final String KEY_THEME_INFO = "theme_info";
    public static final String KEY_BG_MUSIC = "bg_music";
    public static final String KEY_SOUND = "sound";
    private static final String KEY_GRAB_COMMAND = "grab_command";
    private static final String KEY_USER_SIG = "user_sig";
    private static final String KEY_WIN_TOKEN = "win_token";
    private static final String KEY_TWO_CATCH_GUIDE = "two_catch_guide";
    private static final ThemeHelper instance = new ThemeHelper();

    public static ThemeHelper getInstance() {
        return instance;
    }

    /**
     * The preferences are looked up from the application context on each call, so the class keeps
     * no state of its own.
     */
    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key reads as the empty string.
        return prefs().getString(key, "");
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public String getUserInfo() {
        return getString(KEY_USER_INFO);
    }

    public ThemeInfo getThemeInfo() {
        // Gson gives null for empty input, so this is null until a theme has been stored.
        return new Gson().fromJson(getString(KEY_THEME_INFO), ThemeInfo.class);
    }

    /**
     * Clears the signed-in user and the theme.
     */
    public void reset() {
        prefs().edit().remove(KEY_USER_INFO).remove(KEY_THEME_INFO).apply();
    }

    public boolean isBgMusicEnabled() {
        return prefs().getBoolean(KEY_BG_MUSIC, true);
    }

    public boolean isSoundEnabled() {
        return prefs().getBoolean(KEY_SOUND, true);
    }

    public String getGrabCommand() {
        // With no stored value, the grab command is "go".
        return prefs().getString(KEY_GRAB_COMMAND, "go");
    }

    public String getUserSig() {
        return getString(KEY_USER_SIG);
    }

    public void saveWinToken(String token) {
        putString(KEY_WIN_TOKEN, token);
    }

    public boolean isTwoCatchGuideShown() {
        return prefs().getBoolean(KEY_TWO_CATCH_GUIDE, false);
    }

    public void setTwoCatchGuideShown() {
        prefs().edit().putBoolean(KEY_TWO_CATCH_GUIDE, true).apply();
    }
}

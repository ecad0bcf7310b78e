/*
 * Sets up app-wide statics when the process starts: the application context, a read-only wrapper
 * over the default shared preferences, one shared editor, the feature config and whether a Play
 * Games account is signed in. Other classes reach these only through the static getters, so they
 * are null until onCreate has run. Calling onCreate again, as the tests do after signing in,
 * replaces every one of them with a fresh value. Reads go through SolitairePreferences and writes
 * go through the one editor.
 */
package com.quameto.android.solitaires;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.util.Map;

public class CardGameApplication extends Application {
    /**
     * Set in onCreate from the last signed-in account, but public, so code can overwrite it.
     * SaveGame.init checks it before it asks for the account.
     */
    public static boolean isSignedIn;

    private static CardGameApplication appContext;
    private static SolitairePreferences appPrefs;
    private static SharedPreferences.Editor appPrefsEditor;
    private static CardAppConfig appConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        appPrefs = new SolitairePreferences(PreferenceManager.getDefaultSharedPreferences(this));
        // One editor for the app's life: puts made without apply() reach storage with the next apply().
        appPrefsEditor = appPrefs.prefs.edit();
        appConfig = new CardAppConfig();
        isSignedIn = GoogleSignIn.getLastSignedInAccount(this) != null;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static SolitairePreferences getAppPrefs() {
        return appPrefs;
    }

    public static SharedPreferences.Editor getAppPrefsEditor() {
        return appPrefsEditor;
    }

    public static CardAppConfig getAppConfig() {
        return appConfig;
    }

    /** The app's default shared preferences, read only. */
    public static class SolitairePreferences {
        private final SharedPreferences prefs;

        SolitairePreferences(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public int getInt(String key, int defValue) {
            return prefs.getInt(key, defValue);
        }

        public long getLong(String key, long defValue) {
            return prefs.getLong(key, defValue);
        }

        public boolean getBoolean(String key, boolean defValue) {
            return prefs.getBoolean(key, defValue);
        }

        public String getString(String key, String defValue) {
            return prefs.getString(key, defValue);
        }

        public Map<String, ?> getAll() {
            return prefs.getAll();
        }
    }
}

/*
 * Static wrapper over one private SharedPreferences file. Scalar getters return "", 0 or false for
 * missing keys. Model objects are stored as Gson JSON under two keys. Writes use apply, so they
 * take effect in memory at once and reach disk in the background. Every method uses the
 * SharedPreferences that init sets, so calling any of them before init throws a
 * NullPointerException.
 */
package com.app.twinhorsesaudiotherapy.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.twinhorsesaudiotherapy.model.AllDetailsObjectsModel;
import com.google.gson.Gson;

/**
 * The app's stored values, in one SharedPreferences file. The Application gives it its Context
 * (init) before any screen or service runs.
 */
public class Preferences {

    private static final String PREFERENCES_NAME = "app_preferences";
    private static final String USER_OBJECT = "USER_OBJECT";
    private static final String CURRENT_PLAYING_OBJECT = "CURRENT_PLAYING_OBJECT";
    /**
     * Null until init runs; no method checks for that.
     */
    private static SharedPreferences sharedPreferences;

    public static void init(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringName(String key) {
        // A missing key gives "", so callers such as the API client get an empty Login_Token
        // before login.
        return sharedPreferences.getString(key, "");
    }

    public static void setStringName(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read straight
        // after sees the new value.
        sharedPreferences.edit().putString(key, value).apply();
    }

    public static int getInteger(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public static void setInteger(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public static boolean getBoolenValue(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public static void setBoolenValue(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public static AllDetailsObjectsModel getUserObject() {
        return getObject(USER_OBJECT);
    }

    public static void setUserObject(AllDetailsObjectsModel userObject) {
        setObject(USER_OBJECT, userObject);
    }

    public static AllDetailsObjectsModel getCurrentPlayingObject() {
        return getObject(CURRENT_PLAYING_OBJECT);
    }

    public static void setCurrentPlayingObject(AllDetailsObjectsModel currentPlayingObject) {
        setObject(CURRENT_PLAYING_OBJECT, currentPlayingObject);
    }

    private static AllDetailsObjectsModel getObject(String key) {
        String json = sharedPreferences.getString(key, null);
        // Each read builds a new object from JSON, so changes to the returned model are lost
        // unless it is passed back to a setter.
        return json == null ? null : new Gson().fromJson(json, AllDetailsObjectsModel.class);
    }

    private static void setObject(String key, AllDetailsObjectsModel object) {
        // Null removes the key, so the next get returns null rather than an object parsed from a
        // null JSON value.
        if (object == null) {
            sharedPreferences.edit().remove(key).apply();
        } else {
            sharedPreferences.edit().putString(key, new Gson().toJson(object)).apply();
        }
    }
}

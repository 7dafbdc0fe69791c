/*
 * Runs once per process, before any activity or service is created, so every later read of stored
 * values finds its storage ready.
 */
package com.app.twinhorsesaudiotherapy;

import android.app.Application;

import com.app.twinhorsesaudiotherapy.common.Preferences;

/**
 * The app's start: gives Preferences its Context before any screen or service runs.
 */
public class AudioTherapyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any Preferences call, because every Preferences getter and setter uses
        // the SharedPreferences that init stores.
        Preferences.init(this);
    }
}

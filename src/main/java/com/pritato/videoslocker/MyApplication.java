/*
 * Sets up process-wide state when the application starts: it applies a language, creates the
 * shared database helper, initializes the store manager and registers one font as the normal
 * typeface. The writable database is then reachable statically, and analytics trackers are built
 * lazily, one per enum key, and cached in a map. Activities write mLastPause when they pause and
 * read it when they resume to decide whether the login screen must be shown again.
 */
package com.pritato.videoslocker;

import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.norbsoft.typefacehelper.TypefaceCollection;
import com.norbsoft.typefacehelper.TypefaceHelper;
import com.pritato.houseads.AdsApplication;
import com.pritato.houseads2.library.store.StoreManager;

import database.DatabaseHelper;

import java.util.HashMap;

import library.LanguageLibrary;

public class MyApplication extends AdsApplication {

    private static final String PROPERTY_ID = "UA-00000000-0";

    /**
     * Assigned only in onCreate, so getWritableDatabase relies on onCreate having already run.
     */
    private static DatabaseHelper DBHelper;

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
        APP_TRACKER_ID,
    }
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    @Override
    public void onCreate() {
        // Once the initial-setup preference is true, the fixed code "3" is applied. Until then the
        // default language helper runs.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("PREFS_INITIAL_SETUP", false) == true) {
            LanguageLibrary.setLanguageHelper(this, "3");
        } else {
            LanguageLibrary.setLanguageDefaultHelper(this);
        }
        try {
            // Loading AsyncTask here, on the main thread, makes its class initialize before any
            // background thread first touches it. Any failure is ignored.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
        }
        super.onCreate();
        DBHelper = new DatabaseHelper(this);
        StoreManager.init(Constants.VER, Constants.APP_BUILD);
        TypefaceCollection typeface = new TypefaceCollection.Builder()
                .set(Typeface.NORMAL, Typeface.createFromAsset(getAssets(), "fonts/century_gothic.ttf"))
                .create();
        TypefaceHelper.init(typeface);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change the code "3" is always reapplied, whatever the
        // initial-setup preference says.
        LanguageLibrary.setLanguageHelper(this, "3");
    }

    public static SQLiteDatabase getWritableDatabase() {
        return DBHelper.getWritableDatabase();
    }

    /**
     * Synchronized, so concurrent callers get exactly one tracker per key. For example, the first
     * APP_TRACKER call builds a tracker from R.xml.app_tracker and stores it, and every later call
     * returns that same instance. ECOMMERCE_TRACKER takes the else branch: it is built from the
     * global tracker config but cached as its own instance.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = null;
            if(trackerId == TrackerName.APP_TRACKER){
                t = analytics.newTracker(R.xml.app_tracker);
            }else if(trackerId == TrackerName.GLOBAL_TRACKER){
                t = analytics.newTracker(R.xml.global_tracker);
            }else if (trackerId == TrackerName.APP_TRACKER_ID) {
                t = analytics.newTracker(PROPERTY_ID);
            }else{
                // Ecommerce.
                t = analytics.newTracker(R.xml.global_tracker);
            }
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }

    /**
     * Holds a System.currentTimeMillis value written on pause. It starts at 0.
     */
    public long mLastPause;
}

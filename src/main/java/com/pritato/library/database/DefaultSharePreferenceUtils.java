/*
 * Points the inherited settings and editor at the app's default shared preferences; they are
 * assigned after super(ctx), so these are the values that remain.
 */
package com.pritato.library.database;

import android.content.Context;
import android.preference.PreferenceManager;

public class DefaultSharePreferenceUtils extends PreferenceUtils {

    public DefaultSharePreferenceUtils(Context ctx) {
        super(ctx);
        mSettings = PreferenceManager.getDefaultSharedPreferences(ctx);
        mEditor = mSettings.edit();
    }
}

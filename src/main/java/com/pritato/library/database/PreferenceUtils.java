package com.pritato.library.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Subclasses choose the preferences file and set both fields.
 */
public abstract class PreferenceUtils {

    protected SharedPreferences mSettings;
    protected SharedPreferences.Editor mEditor;

    public PreferenceUtils(Context ctx) {
    }
}

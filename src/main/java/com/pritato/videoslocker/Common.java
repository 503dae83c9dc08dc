/*
 * Builds storage paths under the external storage root and derives the app's encryption key. The
 * path helpers join the external storage directory with Constants.FOLDER_STORAGE and a subfolder.
 * getKey reads an encrypted key string from the default shared preferences, decrypts it with
 * KeyEncryption, and passes the result to Encryption.generateKey.
 */
package com.pritato.videoslocker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import encryption.Encryption;
import encryption.KeyEncryption;

import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public class Common {
    /**
     * Number of milliseconds in one second.
     */
    public static int MILI_SECOND = 1000;

    /**
     * For example, folderName "a" gives "<external storage>/.VL/a", because FOLDER_STORAGE is
     * ".VL".
     */
    public static String getFullPath(String folderName) {
        return Environment.getExternalStorageDirectory() + "/" + Constants.FOLDER_STORAGE + "/" + folderName;
    }

    public static String getRootPath() {
        return Environment.getExternalStorageDirectory() + "/" + Constants.FOLDER_STORAGE;
    }

    /**
     * Appends ".thumbs" with a slash, so a path that already ends in a slash gets a double slash.
     */
    public static String getThumbsPath(String path) {
        return path + "/" + Constants.THUMBS_PATH;
    }

    public static String getDefaultUnhideLocation() {
        return Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_DCIM;
    }

    public static String getKey(Context mContext) throws NoSuchPaddingException, NoSuchAlgorithmException, ResultErrorException {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        KeyEncryption keyEnc = new KeyEncryption();
        // When no key has been stored, the default null is what gets handed to decryptString.
        final String encKey = sp.getString(Constants.PREFS_KEY, null);
        final String decKey = keyEnc.decryptString(encKey);
        return Encryption.generateKey(decKey);
    }
}

/*
 * Classifies paths by a plain string-prefix test against the primary external storage directory.
 */
package com.pritato.library.os.storage;

import android.os.Environment;

import java.io.File;

public class StorageUtils {
	public static boolean isPrimaryStorage(String inFile) {
		return inFile.startsWith(Environment.getExternalStorageDirectory().toString());
	}
	
	/**
	 * Any absolute path outside that directory counts as secondary, whatever else it points to.
	 */
	public static boolean isSecondaryStorage(File inFile) {
		String file = inFile.getAbsolutePath();
		return !file.startsWith(Environment.getExternalStorageDirectory().toString());
	}
}

/*
 * Asks a content provider under the photo locker's authority whether its stealth mode is on. It
 * reads the "is_stealth" column and returns true only when a cursor comes back and the first row's
 * value is positive; a null cursor gives false.
 */
package com.pritato.videoslocker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class LockerStealthChecker {
	
	private static final String AUTHORITY = "com.pritato.photoLocker10.SharedProvider";
	private static final String BASE_PATH = "shares";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH);
	private static String[] projections = new String[] {
			"is_stealth",
	};
	
	public static boolean isLockerStealthModeOn(Context context){
		Cursor cursor = context.getContentResolver().query(CONTENT_URI, projections, null, null, null);
		if(cursor != null){
	    	cursor.moveToFirst();
	    	int isStealth = cursor.getInt(cursor.getColumnIndex("is_stealth"));
	    	cursor.close();
	    	
	    	if(isStealth > 0){
	    		return true;
	    	}
	    }
		
		return false;
	}
}

/*
 * Looks up resource ids and strings at runtime from names inside the app's own package.
 */
package com.pritato.library.utils;

import android.content.Context;

public class ResourcesHelper {

	public static String getStringResourceByName(Context mCtx, String aString) {  
	    String packageName = mCtx.getPackageName();  
	    // getIdentifier returns 0 when no string has that name, and getString(0) then throws
	    // Resources.NotFoundException.
	    int resId = mCtx.getResources().getIdentifier(aString, "string", packageName);  
	    return mCtx.getString(resId);   
	}  
	
	public static int getDrawableByName(Context mContext, String name) {
		name = name.toLowerCase();
		// Only the text after the last dot is kept. For example, "Icons.Star.PNG" becomes
		// "drawable/png", while "Star", which has no dot, gives lastIndexOf -1 and becomes
		// "drawable/star".
		String uri = "drawable/" + name.substring(name.lastIndexOf(".") + 1, name.length());
		int imageResource = mContext.getResources().getIdentifier(uri, null, mContext.getPackageName());
		return imageResource;
	}

	public static String getDrawableByResource(Context mContext, String name) {
		name = name.toLowerCase();
		String drawable = "drawable://" + name;
		return drawable;
	}
}

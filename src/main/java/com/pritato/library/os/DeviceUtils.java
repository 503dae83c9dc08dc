/*
 * Reads the ANDROID_ID setting through a context's content resolver and checks a given id against
 * it.
 */
package com.pritato.library.os;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {
	public static final String getDeviceId(Context aContext) {
		return Settings.System.getString(aContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * True only on an exact, case-sensitive string match.
	 */
	public static final boolean isDeviceId(Context aContext, String thisId) {
		String deviceId = getDeviceId(aContext);
		return deviceId.equals(thisId);			
	}
}

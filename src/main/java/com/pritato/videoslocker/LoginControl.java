/*
 * Logs out by broadcasting "com.package.ACTION_LOGOUT" and then opening a login activity in a new,
 * cleared task. The one-argument form opens LoginScreen only when the "mStealthMode" preference is
 * false, which is its default. The two-argument form always opens the given target class.
 */
package com.pritato.videoslocker;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

public class LoginControl {
	
	public static void startLoginScreen(Context ctx){
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.package.ACTION_LOGOUT");
		ctx.sendBroadcast(broadcastIntent);
		
		boolean isStealthMode = PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("mStealthMode", false);
		
		if (!isStealthMode){
			ctx.startActivity(new Intent(ctx, LoginScreen.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
	
	public static void startLoginScreen(Context ctx, Class target){
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.package.ACTION_LOGOUT");
		ctx.sendBroadcast(broadcastIntent);
		
		ctx.startActivity(new Intent(ctx, target).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}

/*
 * Receives a broadcast carrying a password in the LOCKER_PASS extra. If the Login instance accepts
 * it, the current time is recorded in the application's mLastPause and VideoLocker is opened as a
 * fresh task. Broadcasts with no extras, or with no password, are ignored.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.pritato.videoslocker.Login;
import com.pritato.videoslocker.MyApplication;
import com.pritato.videoslocker.VideoLocker;

import encryption.Encryption;

public class LauncherBroadcast extends BroadcastReceiver{
	private SharedPreferences sp;
	
	public LauncherBroadcast(){}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final Bundle bundle = intent.getExtras();
		if( bundle == null)
			return;
		sp = PreferenceManager.getDefaultSharedPreferences(context);
			String password = intent.getStringExtra("LOCKER_PASS");
			if( password != null ){
				Login login;
				try {
					login = Login.getLoginInstance(context);
				} catch (Encryption.EncryptionInitException e) {
					e.printStackTrace();
					// Without a usable Login no password check is possible, so nothing is opened.
					return;
				}
				if( login.isMatchEx(password) ){
					((MyApplication)context.getApplicationContext()).mLastPause = System.currentTimeMillis();
					Intent i = new Intent(context, VideoLocker.class);
					// NEW_TASK is required to start an activity from a receiver's Context.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
							   Intent.FLAG_ACTIVITY_CLEAR_TASK | 
						 	   Intent.FLAG_ACTIVITY_NEW_TASK );
					context.startActivity(i);
				}
			}	
	}
	

}

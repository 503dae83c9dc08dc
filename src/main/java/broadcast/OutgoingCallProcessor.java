/*
 * Watches outgoing calls while the mStealthMode preference is on, and checks dialed strings made
 * of a star and four to eight digits against the stored password. On a match it cancels the call
 * by clearing the result data. It then opens either LockersLauncher, passing the password on, or
 * VideoLocker directly. LockersLauncher is chosen only when com.pritato.photoLocker10 is
 * installed, its config at IMAGE_CONFIG_PATH is valid, its password matches this one, and
 * LockerStealthChecker reports stealth mode on.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.pritato.videoslocker.LockerStealthChecker;
import com.pritato.videoslocker.LockersLauncher;
import com.pritato.videoslocker.Login;
import com.pritato.videoslocker.MyApplication;
import com.pritato.videoslocker.ResultErrorException;
import com.pritato.videoslocker.VideoLocker;

import encryption.Encryption;

import util.AppConfiguration;
import util.Utils;

// In stealth mode, dialing "*" followed by the password opens the locker
public class OutgoingCallProcessor extends BroadcastReceiver{
	private SharedPreferences sp;
	/**
	 * String.matches needs the whole string to match, so "*1234" passes while "*123" and
	 * "*123456789" fail.
	 */
	private static final String REGEX_MATCH = "^\\*\\d{4,8}";
	
	public OutgoingCallProcessor(){}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final Bundle bundle = intent.getExtras();
		if( bundle == null)
			return;
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		boolean isStealthMode = sp.getBoolean("mStealthMode", false);
		if( isStealthMode ){
			String outgoingtNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER); 
			if( outgoingtNumber != null && outgoingtNumber.matches(REGEX_MATCH) ){
				// Strips the leading star, so "*1234" gives "1234".
				String val = outgoingtNumber.substring(1, outgoingtNumber.length());
				
				boolean isInstalledLockersHaveSamePassword = false;
				Login mLogin, mImageLogin;
				
				try {
					mLogin = Login.getLoginInstance(context);
				} catch (Encryption.EncryptionInitException e) {
					e.printStackTrace();
					return;
				}
				
				try {
					mImageLogin = getImageLogin(context);
				} catch (Encryption.EncryptionInitException e) {
					e.printStackTrace();
					return;
				}
				mImageLogin.resetConfigPath(AppConfiguration.IMAGE_CONFIG_PATH);
				
				if( Utils.AppsManager.isAppInstalled(context, "com.pritato.photoLocker10") && mImageLogin.appConfig.isConfigValid()){
					// If reading the other locker's password fails, the empty string is compared
					// instead.
					String password = "";
					try {
						password	 = mImageLogin.getPassword();
					} catch (ResultErrorException e) {
						e.printStackTrace();
					}
					if( mLogin.isMatchEx(password) )
						isInstalledLockersHaveSamePassword = true;
				}
				
				if( mLogin.isMatchEx(val) ){
					// Clearing the result data of this ordered broadcast stops the dialed call
					// from being placed.
					setResultData(null);
					if( isInstalledLockersHaveSamePassword && isLockerStealthModeOn(context)){
						Intent i = new Intent(context, LockersLauncher.class);
					 	i.putExtra("LOCKER_PASS", val);
					 	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
								   Intent.FLAG_ACTIVITY_NEW_TASK );
						context.startActivity(i);
						((MyApplication)context.getApplicationContext()).mLastPause = System.currentTimeMillis();
					}else{
						Intent i = new Intent(context, VideoLocker.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
								   Intent.FLAG_ACTIVITY_CLEAR_TASK | 
							 	   Intent.FLAG_ACTIVITY_NEW_TASK); 
						context.startActivity(i);
						((MyApplication)context.getApplicationContext()).mLastPause = System.currentTimeMillis();
					}
				}
			}
		}
	}
	
	public boolean isLockerStealthModeOn(Context context){
		return LockerStealthChecker.isLockerStealthModeOn(context);
	}
	
	/**
	 * Builds a separate Login pointed at the other locker's config path.
	 */
	private Login getImageLogin(Context context) throws Encryption.EncryptionInitException{
		Login login = new Login(context);
		login.resetConfigPath(AppConfiguration.IMAGE_CONFIG_PATH);
		return login;
	}
	
	

}

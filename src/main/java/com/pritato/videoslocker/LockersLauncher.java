/*
 * Shows a chooser dialog that starts this app's VideoLocker or broadcasts to the photo locker app,
 * passing the "LOCKER_PASS" extra on to the latter. A choice, a dialog dismissal, or an incoming
 * BROADCAST_ACTION each send BROADCAST_ACTION_SEND, and the activity then finishes. The receiver
 * is registered in onCreate and unregistered in onDestroy, which also dismisses a dialog that is
 * still showing.
 */
package com.pritato.videoslocker;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ArrayAdapter;

public class LockersLauncher extends FragmentActivity{

	private static final int VIDEO_LOCKER = 0;
	private static final int IMAGE_LOCKER = 1;

	
	public static final String BROADCAST_ACTION = "com.pritato.videoslocker.LockersLauncher";
	public static final String BROADCAST_ACTION_SEND = "com.pritato.photoLocker.LockersLauncher";
	
	private String password = "";
	private AlertDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The dialog appears before the password is read; clicks run later on the main thread, so
		// password is already set when startImageLocker uses it.
		showDialog();
		password = getPasswordFromIntent();
		
		IntentFilter filter = new IntentFilter();
    	filter.addAction(BROADCAST_ACTION);
    	// Another component can close this launcher by sending BROADCAST_ACTION; onDestroy
    	// unregisters the receiver.
    	this.registerReceiver(mEndLauncherReceiver, filter);
	}

	private BroadcastReceiver mEndLauncherReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// This calls the private no-argument helper, not Context.sendBroadcast(Intent).
			sendBroadcast();
			finish();
		}
	};
	

	@Override
	protected void onDestroy() {
		unregisterReceiver(mEndLauncherReceiver);
		
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		
		super.onDestroy();
	}

	private DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			((MyApplication)getApplication()).mLastPause = System.currentTimeMillis();
			// which is the tapped row of R.array.locker_names: 0 starts VideoLocker and 1
			// broadcasts to the photo locker. Any other row only sends the broadcast.
			switch(which){
			case VIDEO_LOCKER:
				startVideoLocker();
				break;
				
			case IMAGE_LOCKER:
				startImageLocker();
				break;
			}
			
			// Picking a row also dismisses the dialog, and its dismiss listener sends the same
			// broadcast again and calls finish.
			sendBroadcast();
		}
	};
	
	private void sendBroadcast() {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ACTION_SEND);
		sendBroadcast(intent);
	}

	public void showDialog() {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this, R.array.locker_names,
						android.R.layout.simple_dropdown_item_1line);

		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setAdapter(adapter, mOnClickListener)
				.setTitle(R.string.choose_app);
		
		dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				sendBroadcast();
				finish();
			}
		});

		dialog.show();
	}

	private String getPasswordFromIntent() {
		// Returns "" when the intent has no extras; with extras but no "LOCKER_PASS",
		// getStringExtra returns null.
		String pass = "";
		if (getIntent().getExtras() != null) {
			pass = getIntent().getStringExtra("LOCKER_PASS");
		}

		return pass;
	}

	private void startVideoLocker() {
		Intent i = new Intent(LockersLauncher.this, VideoLocker.class);
		// CLEAR_TASK combined with NEW_TASK starts VideoLocker as the root of a fresh task,
		// clearing that task's existing activities.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		finish();
	}

	private void startImageLocker() {
		Intent i = new Intent();
		i.setAction(Constants.CUSTOM_INTENT_URI);
		// setPackage limits delivery of this broadcast to the photo locker package.
		i.setPackage(Constants.PHOTO_LOCKER_PACKAGE);
		i.putExtra("LOCKER_PASS", password);
		sendBroadcast(i);
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}

package com.pritato.videoslocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import fragments.HelpDialog;

/**
 * Shows the help topics as a dialog; the dialog finishes this screen when it is dismissed.
 */
public class PlaceHolderHelp extends MyFragmentActivity {
	private final static String tag = "HELP";

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			PlaceHolderHelp.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
			new HelpDialog(true).show(getSupportFragmentManager(), tag);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.package.ACTION_LOGOUT");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		((MyApplication) this.getApplication()).mLastPause = System.currentTimeMillis();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication sa = (MyApplication) this.getApplication();
		if (System.currentTimeMillis() - sa.mLastPause > 5000) {
			LoginControl.startLoginScreen(this);
			this.finish();
		}
	}
}

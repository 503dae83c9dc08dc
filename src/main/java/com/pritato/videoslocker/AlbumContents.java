/*
 * Shows the videos of one album behind a short logout timer. onCreate reads the album's id, name
 * and path from the launching intent, titles the action bar, and either adds a VideoFragment for
 * them or reuses the one the fragment manager restored. onPause stamps MyApplication.mLastPause,
 * and onResume opens the login screen when more time than the allowed delay has passed since then:
 * 5 seconds normally, 3 hours once when the fragment's mode is VIEWING. The mode survives
 * recreation through the "vmode" saved-state key, and a broadcast with the logout action finishes
 * the activity.
 */
package com.pritato.videoslocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.view.MenuItem;

import com.norbsoft.typefacehelper.ActionBarHelper;

import fragments.SortDialog;
import fragments.VideoFragment;

public class AlbumContents extends MyFragmentActivity implements SortDialog.OnSaveClick {
	private long albumId;
	private String albumName;
	private String albumPath;
	private VideoFragment videoFragment;
	private VideoFragment.VIDEO_MODE vmode;

	private Toolbar mToolbar;


	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
	 * unregistering a receiver that is not registered throws.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AlbumContents.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);


		Intent i = getIntent();
		// The launching intent must carry extras: getExtras() returns null without them and these
		// reads would throw.
		albumId = i.getExtras().getLong("_id");
		albumName = i.getExtras().getString("name");
		albumPath = i.getExtras().getString("path");

		ActionBar actionbar = getSupportActionBar();
		ActionBarHelper.setTitle(actionbar, new SpannableString(albumName));
		actionbar.setDisplayHomeAsUpEnabled(true);

		FragmentManager fm = getSupportFragmentManager();
		// After a configuration change the fragment manager has already restored the fragment in
		// R.id.contents, so adding a new one here would stack a second copy.
		Fragment f = fm.findFragmentById(R.id.contents);
		if (f != null) {
			videoFragment = (VideoFragment) f;
		} else {
			videoFragment = new VideoFragment(albumName, albumPath, albumId);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.contents, videoFragment).commit();
		}

		if(savedInstanceState!=null){
			String mode = savedInstanceState.getString("vmode");
			// A restored mode is kept in vmode and takes precedence over the fragment's own mode
			// at the next onResume.
			vmode = mode == null ? null : VideoFragment.VIDEO_MODE.valueOf(mode);
		}


		registerLogoutReceiver();
	}

	private void registerLogoutReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.package.ACTION_LOGOUT");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// A result for the video picker started by VideoFragment refreshes the video list.
			case VideoFragment.SELECT_IMAGE_ACTIVITY_REQUEST_CODE:
			    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contents);
                if(fragment instanceof VideoFragment){
					((VideoFragment) fragment).refresh();
                }
				break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(videoFragment!=null) {
			outState.putString("vmode", videoFragment.getVideoMode().name());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		long delayBeforeLogout = 1000 * 5;
		if(videoFragment!=null) {
			// Example: paused in IDLE mode 8 seconds ago, the delay stays 5,000 ms and 8,000 >
			// 5,000 opens the login screen; in VIEWING mode the delay is 10,800,000 ms, that is 3
			// hours.
			delayBeforeLogout = getTimingAndResetVideoMode(vmode==null ? videoFragment.getVideoMode() : vmode);
		}
		MyApplication app = (MyApplication) getApplication();
		if (System.currentTimeMillis() - app.mLastPause > delayBeforeLogout) {
			LoginControl.startLoginScreen(this);
		}
	}

	private long getTimingAndResetVideoMode(VideoFragment.VIDEO_MODE video_mode) {
		long delayBeforeLogout = 1000 * 5;
		if (video_mode == VideoFragment.VIDEO_MODE.VIEWING) {
			// Resetting the mode to IDLE and clearing the restored vmode makes the 3-hour
			// allowance apply to this one resume only; the next resume is back to 5 seconds.
			delayBeforeLogout = 1000l * 3600l * 3l;
			videoFragment.setVideoMode(VideoFragment.VIDEO_MODE.IDLE);
			vmode=null;
		}
		return delayBeforeLogout;
	}

	/**
	 * The timestamp set here is what onResume measures from; CalculatorWidget also sets it before
	 * opening VideoLocker.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		((MyApplication) getApplication()).mLastPause = System.currentTimeMillis();
	}

	@Override
	public void onSave(int sortType, int sortOrder) {
		if (videoFragment != null) {
			videoFragment.saveTypeAndOrder(sortType, sortOrder);
		}
	}
}

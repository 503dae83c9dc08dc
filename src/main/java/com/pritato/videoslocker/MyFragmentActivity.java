package com.pritato.videoslocker;

import android.support.v7.app.ActionBarActivity;

/**
 * Base of the app's screens. VideoFragment casts its host to ActionBarActivity for the support
 * action mode.
 */
public class MyFragmentActivity extends ActionBarActivity {
}

/*
 * Preference screen for the app's settings. It opens the PIN, recovery and help screens, shows
 * About and upgrade dialogs, and handles the folder lock, stealth mode and language entries.
 * Stealth mode is switched through a dialog that enables or disables the LoginScreen component in
 * the package manager. The screen finishes when a logout broadcast arrives. onPause saves a
 * timestamp in MyApplication, and onResume compares against it to send the user back to the login
 * screen.
 */
package com.pritato.videoslocker;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.norbsoft.typefacehelper.TypefaceHelper;
import com.pritato.houseads.AdsActivity;
import com.pritato.houseads2.library.store.StoreManager;

import encryption.Encryption;

import library.LanguageLibrary;

import util.MDialogHelper;
import util.UpgradeHelper;
import util.Utils;

/**
 * Acts as the click listener for the entries that open screens and as the change listener for
 * language; folder lock and stealth mode use the separate onPreferenceChangeListener field.
 */
public class Settings extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	/**
	 * These keys must match the keys in R.xml.settings, because findPreference looks entries up by
	 * key.
	 */
	public static final String PREFS_CHANGE_PIN = "mChangePin";
	public static final String PREFS_STEALTH_MODE = "mStealthMode";
	public static final String PREFS_CHANGE_RECOVERY = "mChangeRecovery";
	public static final String PREFS_ABOUT = "mAbout";
	public static final String PREFS_UPGRADE = "mUpgrade";
	public static final String PREFS_HELP = "mHelp";
	public static final String PREFS_FOLDER_LOCK = "mLockFolder";
	public static final String PREFS_IS_VIDEO_SHOW = "mVideoShow";
	public static final String PREFS_LANGUAGE = "mLanguage";
	/**
	 * Used only to find the category from which the upgrade entry is removed in non-lite builds.
	 */
	private static final String PREFS_CATEGORY_OTHER = "mOthers";
	public static final String PREFS_DEFAULT_LOCATION = "mDefaultLocation";

	private Preference mChangePin;
	private CheckBoxPreference mStealthMode;
	private Preference mAbout;
	private Preference mUpgrade;
	private Preference mChangeRecovery;
	private Preference mHelp;

	private CheckBoxPreference mFolderLock;
	private ListPreference mLanguage;
	private PreferenceCategory mOthers;

	/**
	 * Closes this screen when "com.package.ACTION_LOGOUT" arrives. It is registered wherever
	 * onCreate ends and unregistered in onDestroy, so the two must stay paired.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("onReceive", "Logout in progress");
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		TypefaceHelper.typeface(this);

		mChangePin = findPreference(PREFS_CHANGE_PIN);
		mStealthMode = (CheckBoxPreference) findPreference(PREFS_STEALTH_MODE);
		mAbout = findPreference(PREFS_ABOUT);
		mChangeRecovery = findPreference(PREFS_CHANGE_RECOVERY);
		mFolderLock = (CheckBoxPreference) findPreference(PREFS_FOLDER_LOCK);

		mUpgrade = findPreference(PREFS_UPGRADE);
		mHelp = findPreference(PREFS_HELP);
		mOthers = (PreferenceCategory) findPreference(PREFS_CATEGORY_OTHER);

		mLanguage = (ListPreference) findPreference(PREFS_LANGUAGE);

		// Only the language entry is null-checked; the other entries are used without a check, so
		// each must exist in the XML or onCreate throws.
		if (mLanguage != null) {
			mLanguage
					.setOnPreferenceChangeListener(Settings.this);
			mLanguage.setSummary(LanguageLibrary.getSelectedLanguageHelper(
					this, "3"));
		}

		mAbout.setOnPreferenceClickListener(this);
		mChangePin.setOnPreferenceClickListener(this);
		mChangeRecovery.setOnPreferenceClickListener(this);
		mUpgrade.setOnPreferenceClickListener(this);
		mHelp.setOnPreferenceClickListener(this);

		// Both listeners return false, so the framework never stores newValue itself; each handler
		// decides whether and how the checkbox changes.
		mFolderLock.setOnPreferenceChangeListener(onPreferenceChangeListener);
		mStealthMode.setOnPreferenceChangeListener(onPreferenceChangeListener);

		// If Login cannot be built, the screen closes but still registers the receiver. onDestroy
		// always unregisters it, and unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		Login login = null;
		try {
			login = Login.getLoginInstance(this);
		} catch (Encryption.EncryptionInitException e) {
			e.printStackTrace();
			finish();
			registerLogoutReceiver();
			return;
		}

		setTitle(R.string.app_name);

		try {
			// The summary is formatted with the stored password; on ResultErrorException the
			// summary from the XML stays.
			mStealthMode.setSummary(getString(R.string.prefs_summary_set_stealth,
					login.getPassword()));
		} catch (ResultErrorException e) {
			e.printStackTrace();
		}

		// Lite builds grey out both stealth title and summary with opaque grey 0xFF888888 and show
		// the pro-only message; tapping still reaches the listener, which shows an upgrade prompt
		// instead.
		if (Constants.VER == StoreManager.VERSION.LITE) {

			Spannable title = new SpannableString(mStealthMode.getTitle());
			title.setSpan(new ForegroundColorSpan(0xFF888888), 0,
					title.length(), 0);
			mStealthMode.setTitle(title);

			Spannable summary = new SpannableString(
					getString(R.string.err_msg_pro_only));
			summary.setSpan(new ForegroundColorSpan(0xFF888888), 0,
					summary.length(), 0);
			mStealthMode.setSummary(summary);
		} else {
			PreferenceCategory pcOthers = (PreferenceCategory) findPreference(PREFS_CATEGORY_OTHER);
			try {
				mStealthMode.setSummary(getString(R.string.prefs_summary_set_stealth,
						login.getPassword()));
			} catch (ResultErrorException e) {
				e.printStackTrace();
			}
			mStealthMode
					.setOnPreferenceChangeListener(onPreferenceChangeListener);

			// On Kindle devices the stealth toggle is disabled, so the launcher component is never
			// hidden there.
			if (Utils.Devices.isAmazonKindle()) {
				mStealthMode.setEnabled(false);
			}

			// Full builds drop the upgrade entry from the "others" category.
			if (pcOthers != null) {
				pcOthers.removePreference(mUpgrade);
			}
		}

		registerLogoutReceiver();
	}

	private void registerLogoutReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.package.ACTION_LOGOUT");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * RESULT_OK tells the activity that started Settings that the folder lock setting changed.
	 */
	private void markAsDirty() {
		setResult(RESULT_OK);
	}

	private Preference.OnPreferenceChangeListener onPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			final String key = preference.getKey();
			// The stealth checkbox is never set here; only the dialog buttons change it, so
			// closing the dialog another way leaves it unchanged.
			if (key.equals(PREFS_STEALTH_MODE)) {
				if (Constants.VER == StoreManager.VERSION.LITE) {
					UpgradeHelper.showStealthMode(Settings.this);
				} else {
					showStealthModeDialog();
				}
			} else if (key.equals(PREFS_FOLDER_LOCK)) {
				// setChecked applies the new state because returning false below blocks the
				// framework from doing it.
				mFolderLock.setChecked((Boolean) newValue);
				markAsDirty();
			}
			return false;
		}
	};

	/**
	 * Enable disables the LoginScreen component so its launcher entry goes away; Disable
	 * re-enables it. DONT_KILL_APP keeps the running process alive while the component state
	 * changes.
	 */
	private void showStealthModeDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ComponentName componentToDisable = new ComponentName(
				this, LoginScreen.class);

		View v = inflater.inflate(R.layout.stealth_help, null);
		MaterialDialog.Builder ad = MDialogHelper.getBuilder(this);
		String title = getString(R.string.prefs_stealth_mode);
		ad.customView(v, false);
		ad.title(title);
		ad.positiveText(R.string.enable);
		ad.negativeText(R.string.disable);
		ad.callback(new MaterialDialog.ButtonCallback() {
			@Override
			public void onPositive(MaterialDialog dialog) {
				super.onPositive(dialog);
				mStealthMode.setChecked(true);
				// Disable it from existing in the launcher (if not already
				// disabled)
				PackageManager p = getPackageManager();
				p.setComponentEnabledSetting(componentToDisable,
						PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
						PackageManager.DONT_KILL_APP);
				dialog.dismiss();
			}

			@Override
			public void onNegative(MaterialDialog dialog) {
				super.onNegative(dialog);
				mStealthMode.setChecked(false);
				// Show it in the launcher again
				PackageManager p = getPackageManager();
				p.setComponentEnabledSetting(componentToDisable,
						PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
						PackageManager.DONT_KILL_APP);
				dialog.dismiss();
			}
		});
		ad.show();
	}

	/**
	 * Dispatches by key and returns false, so the framework still runs its default click handling.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		final String key = preference.getKey();
		if (key.equals(PREFS_CHANGE_PIN)) {
			changePin();
		} else if (key.equals(PREFS_ABOUT)) {
			showAbout();
		} else if (key.equals(PREFS_CHANGE_RECOVERY)) {
			changeRecovery();
		} else if (key.equals(PREFS_UPGRADE)) {
			showUpgrade();
		} else if (key.equals(PREFS_HELP)) {
			showHelp();
		}

		return false;
	}

	private void showHelp() {
		Intent i = new Intent(this, PlaceHolderHelp.class);
		startActivity(i);
	}

	private void showUpgrade() {
		UpgradeHelper.showUpgradeScreen(this);
	}

	private void changeRecovery() {
		Intent intent = new Intent(this, PlaceHolderRecovery.class);
		startActivity(intent);
	}

	private void changePin() {
		Intent intent = new Intent(this, PlaceHolder.class);
		startActivity(intent);
	}

	private void viewMore() {
		Intent intent = new Intent(this, MyAdsActivity.class);
		intent.putExtra(AdsActivity.IS_BANNER, true);
		startActivity(intent);
	}

	private void showAbout() {
		MDialogHelper.getBuilder(this)
				.icon(getResources().getDrawable(R.drawable.ic_launcher))
				.title(R.string.prefs_about_us)
				.content(R.string.copyright_all_rights_reserved)
				.theme(Theme.DARK).positiveText(R.string.ok).autoDismiss(true)
				.show();
	}

	/**
	 * Stores the pause time in the application object so that onResume here, or in any activity
	 * reading the same field, can measure time spent away.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		((MyApplication) getApplication()).mLastPause = System
				.currentTimeMillis();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication app = (MyApplication) getApplication();

		// Example: paused at t=0 and resumed at t=6000 ms gives 6000 > 5000, so the login screen
		// opens; resuming at exactly 5000 ms does not.
		if ((System.currentTimeMillis() - app.mLastPause) > 5000) {
			LoginControl.startLoginScreen(this);
		}
	}

	/**
	 * Stores the new language itself, then restarts so the change takes effect. With stealth mode
	 * off it restarts through LoginScreen, otherwise through VideoLocker. It returns false because
	 * the value is already set.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference.getKey() != null
				&& preference.getKey().equals(PREFS_LANGUAGE)) {
			((ListPreference) preference).setValue((String) newValue);
			if (!preference.getSharedPreferences().getBoolean(
					PREFS_STEALTH_MODE, false)) {
				restartActivity(LoginScreen.class);
			} else {
				restartActivity(VideoLocker.class);
			}
		}
		return false;
	}

	/**
	 * Finishes this screen first, then starts the login flow with the given class as the target.
	 */
	private void restartActivity(Class mClass) {
		finish();
		LoginControl.startLoginScreen(this, mClass);
	}
}

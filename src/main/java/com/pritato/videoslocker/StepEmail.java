/*
 * Final step of first-time setup: hosts an EmailDialog and, on Next, writes the encrypted config
 * and key and then starts the main screen. writeSetupToFile builds a key from default_email and
 * encrypts the password and email with it. It saves them to the config file and stores
 * default_email, encrypted by KeyEncryption, in shared preferences under "SECRET_KEY". Only after
 * that does it mark setup as done, create the default folders and launch VideoLocker. The activity
 * always finishes after Next, with RESULT_OK only on success, which StepNewPassword reads.
 */
package com.pritato.videoslocker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;

import database.DbAdapter;

import encryption.Encryption;
import encryption.KeyEncryption;

import folders.CFolder;

import fragments.EmailDialog;

import library.FileUtils;
import library.ToastUtils;

import util.AppConfiguration;

public class StepEmail extends MyFragmentActivity implements
		EmailDialog.OnSetResult {
	private SharedPreferences sp;
	private AppConfiguration appConfig;

	@Override
	protected void onCreate(Bundle onBundle) {
		super.onCreate(onBundle);
		setContentView(R.layout.main);

		if (getSupportActionBar() != null) {
			ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
			actionBar.setIcon(R.drawable.ic_unlock);
		}

		// Reuses the fragment restored after recreation, so a second EmailDialog is not added.
		FragmentManager fm = getSupportFragmentManager();
		Fragment f = fm.findFragmentById(R.id.contents);
		EmailDialog ed = null;
		if (f == null) {
			ed = new EmailDialog();
			fm.beginTransaction().add(R.id.contents, ed).commit();
		} else {
			ed = (EmailDialog) f;
		}

		sp = PreferenceManager.getDefaultSharedPreferences(this);
		appConfig = new AppConfiguration( AppConfiguration.VIDEO_CONFIG_PATH);
	}

	/**
	 * The key derived from default_email encrypts both the password and the email. The root folder
	 * is created before the config is saved. Returns false on ResultErrorException or when the key
	 * cannot be encrypted.
	 */
	private boolean writeSetupToFile(String email, String default_email,
			String pass) {
		Encryption enc = null;
		KeyEncryption keyEnc = null;
		try {
			enc = new Encryption();
			keyEnc = new KeyEncryption();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
		try {
			String secretKey = Encryption.generateKey(default_email);
			enc.setKey(secretKey);
			String encPass = enc
					.encryptString(pass);
			String encEmail = enc.encryptString(email);
			// The root folder must exist before the config is saved and before the default folders
			// are created inside it.
			initialize();
			appConfig.saveAppConfig(encPass, encEmail);

			String key = keyEnc
					.encryptString(default_email);
			// A null key stops setup before the setup flag is set, so the app does not count as
			// set up.
			if (key != null) {
				// save key to preferences
				sp.edit().putString("SECRET_KEY", key).commit();
			} else {
				ToastUtils.log("ERROR IN SETTING UP KEY, KEY REQUIRED");
				finish();
				return false;
			}
			// The setup flag is written only after both config and key are saved.
			setInitialSetupDone();
			createDefaultFolders();
			startIntent();
		} catch (ResultErrorException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private void initialize() {
		String rootPath = Common.getRootPath();

		if (!FileUtils.isFolderExists(rootPath)) {
			// A failure to create the folder shows a toast, but setup goes on.
			if (!FileUtils.createFolder(rootPath)) {
				ToastUtils.show(this, R.string.err_folder_exists);
			}
		}
	}

	private void startIntent() {
		((MyApplication) getApplication()).mLastPause = System
				.currentTimeMillis();
		Intent i = new Intent(this, VideoLocker.class);
		startActivity(i);

	}
	private void setInitialSetupDone(){
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		sp.edit().putBoolean("PREFS_INITIAL_SETUP", true).commit();
	}
	
	private void createDefaultFolders(){
		final DbAdapter dbAdapter = DbAdapter.getSingleInstance();
		final String[] defFolders = getResources().getStringArray(R.array.default_folders);
		// For each name in default_folders, creates the folder and its thumbnails folder, then
		// saves an unlocked CFolder row with id 0.
		for(String folder:defFolders){
			final String path = Common.getFullPath(folder);
			FileUtils.createFolder(path);
			FileUtils.createFolder(Common.getThumbsPath(path));

			dbAdapter.saveFolder(new CFolder(0, folder, path, false));
		}
		
	}

	@Override
	public void onDismiss() {
	}

	@Override
	public void onNext(String email, String default_email, String pass) {
		// The activity finishes in either case; RESULT_OK reaches StepNewPassword only when setup
		// succeeded.
		if (writeSetupToFile(email, default_email, pass)) setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onBack() {
		// Returns to the password step, clearing the task so no earlier setup screen stays on the
		// back stack.
		startActivity(new Intent(this, StepNewPassword.class).addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		finish();
	}
}

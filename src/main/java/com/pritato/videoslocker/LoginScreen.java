package com.pritato.videoslocker;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import async.MyAsyncTask;

import encryption.KeyEncryption;

import fragments.PasswordDialog;
import fragments.RecoveryDialog;

import library.ToastUtils;

import util.Utils;

/**
 * The launcher. Once setup is done it asks for the PIN. Before that it offers to recover a
 * previous installation found on storage, or starts the setup steps.
 */
public class LoginScreen extends MyFragmentActivity implements PasswordDialog.OnSetPassword,
		RecoveryDialog.OnButtonClick {
	private static final String TAG_RECOVERY = "RECOVERY";
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		if (getSupportActionBar() != null)
			getSupportActionBar().hide();

		// Only this keypad handles Forgot PIN (it mails the PIN), so only here the button shows.
		getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
				if (f instanceof PasswordDialog)
					((PasswordDialog) f).setChangeEmailVisibility(true);
			}
		}, false);

		sp = PreferenceManager.getDefaultSharedPreferences(this);
		StartUpHandler startUpHandler = new StartUpHandler();
		if (sp.getBoolean(Constants.PREFS_INITIAL_SETUP, false) && startUpHandler.isConfigFileExists()) {
			showPasswordDialog();
		} else if (startUpHandler.isConfigFileExists()) {
			if (getSupportFragmentManager().findFragmentByTag(TAG_RECOVERY) == null) {
				new RecoveryDialog().show(getSupportFragmentManager(), TAG_RECOVERY);
			}
		} else {
			startNewPassword();
		}
	}

	/**
	 * The PIN keypad is embedded in the screen. After recreation the existing one is reused.
	 */
	private void showPasswordDialog() {
		try {
			Login.reinit(this);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.show(this, R.string.err_init_key_fail);
			finish();
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		Fragment f = fm.findFragmentById(R.id.contents);
		if (f == null) {
			fm.beginTransaction().add(R.id.contents, new PasswordDialog(PasswordDialog.MODE.VERIFY_MODE)).commit();
		}
	}

	private void startNewPassword() {
		startActivity(new Intent(this, StepNewPassword.class));
		finish();
	}

	public void lockOrientation() {
		Utils.Orientation.lockOrientation(this);
	}

	public void unlockOrientation() {
		Utils.Orientation.unlockOrientation(this);
	}

	/**
	 * Runs on the background thread of MyAsyncTask. The key is rebuilt from the device account as
	 * StepEmail first wrote it, then the folders on storage are read back into the database.
	 */
	public void recoverData() {
		try {
			String key = new KeyEncryption().encryptString(Utils.GoogleAccount.getGoogleAccounts(this));
			sp.edit().putString(Constants.PREFS_KEY, key).commit();
			new StartUpHandler().recoverFolder(this);
			sp.edit().putBoolean(Constants.PREFS_INITIAL_SETUP, true).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showPasswordDialog();
			}
		});
	}

	@Override
	public void onPositive() {
		ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.processing));
		pd.setCancelable(false);
		MyAsyncTask task = new MyAsyncTask(this);
		task.setProgressDialog(pd);
		task.execute();
	}

	@Override
	public void onNegative() {
		new StartUpHandler().newInstallation();
		startNewPassword();
	}

	@Override
	public void onDismissCalled() {
		finish();
	}

	@Override
	public void setStatus(DialogFragment dialog, boolean pass, Runnable r) {
		if (pass) {
			((MyApplication) getApplication()).mLastPause = System.currentTimeMillis();
			startActivity(new Intent(this, VideoLocker.class));
			finish();
		} else {
			ToastUtils.show(this, R.string.err_wrong_password);
		}
	}

	@Override
	public void setStatus(boolean pass) {
	}

	@Override
	public void setPassword(String result) {
	}

	@Override
	public void onDismiss() {
		finish();
	}

	/**
	 * Forgot PIN: it is mailed to the recovery e-mail.
	 */
	@Override
	public void onChangeEmailRecently() {
		try {
			Login login = Login.getLoginInstance(this);
			new PinSendingTask(this, new Handler()).execute(login.getRecoveryEmail(), login.getPassword());
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.show(this, R.string.msg_send_pin_failed);
		}
	}
}

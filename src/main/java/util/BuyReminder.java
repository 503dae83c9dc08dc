/*
 * Counts app launches in a private preference file and shows the upgrade dialog once there have
 * been at least 11 launches and 5 days have passed since the first recorded launch. app_launched
 * updates the counter and first-launch time through one editor and commits it. showRateDialog gets
 * that same editor; when the user responds, it wipes the file and restarts the clock.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

public class BuyReminder {
	private final static String SHARED_PREFS_NAME = "buy_reminder_2";

	private final static String PREFS_LAUNCH_COUNT = "launch_count";
	private final static String PREFS_DATE_LAUNCHED = "date_firstlaunch";
	private final static String PREFS_DONT_SHOW_AGAIN = "dontshowagain";

	private final static int DAYS_UNTIL_PROMPT = 5;
	private final static int LAUNCH_LIMIT = 11;

	public static void app_launched(Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences(SHARED_PREFS_NAME, 0);
		if (prefs.getBoolean(PREFS_DONT_SHOW_AGAIN, false)) {
			return;
		}

		final SharedPreferences.Editor editor = prefs.edit();

		// Increment launch counter
		Long launchCount = prefs.getLong(PREFS_LAUNCH_COUNT, 0);
		launchCount++;
		editor.putLong(PREFS_LAUNCH_COUNT, launchCount);

		// Get date of first launch
		long date_firstLaunch = prefs.getLong(PREFS_DATE_LAUNCHED, 0);
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong(PREFS_DATE_LAUNCHED, date_firstLaunch);
		}

		// Wait at least n days before opening
		if (launchCount >= LAUNCH_LIMIT) {
			// 5 days is 5*24*60*60*1000 = 432,000,000 ms, which fits in an int. If the 11th launch
			// comes on day 3, nothing is shown; the counter keeps rising, so the first launch
			// after day 5 shows the dialog.
			if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
				// Unlocked
				showRateDialog(mContext, editor);
			}
		}

		// The dialog is shown without waiting for the user, so this commit runs before either
		// button callback fires.
		editor.commit();
	}

	public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
		UpgradeHelper.showUpgradeScreen(mContext, new UpgradeHelper.OnDialogAction() {

			@Override
			public void onPositiveClick() {

				if (editor != null) {
					// clear removes every key, including the launch count, then stores now as the
					// first launch, so another 11 launches and 5 days are needed.
					editor.clear().commit();
					editor.putLong(PREFS_DATE_LAUNCHED, System.currentTimeMillis()).commit();
				}

			}

			@Override
			public void onCancelClick() {
				if (editor != null) {
					editor.clear().commit();
					editor.putLong(PREFS_DATE_LAUNCHED, System.currentTimeMillis()).commit();
				}
			}
		});
	}
}

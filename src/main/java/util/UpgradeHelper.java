/*
 * Shows upgrade dialogs built on the shared MDialogHelper builder. Each has one upgrade button
 * that opens the pro product page through StoreManager and then dismisses the dialog. The second
 * showUpgradeScreen overload also reports back to an optional OnDialogAction, both on the button
 * and when the dialog is cancelled. showStealthMode uses an inflated help layout as its body
 * instead of a text message.
 */
package util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.pritato.houseads2.library.store.StoreManager;
import com.pritato.videoslocker.R;

public class UpgradeHelper {
	
	public static interface OnDialogAction {
		void onPositiveClick();
		void onCancelClick();
	}

	public static void showUpgradeScreen(final Context ctx) {

		MaterialDialog.Builder ad = MDialogHelper.getBuilder(ctx);
		final String body = ctx.getString(R.string.upgrade_message);
		final String appName = ctx.getString(R.string.video_locker_pro);
		ad.content(body);
		ad.title(appName);

		ad.positiveText(R.string.upgrade_now);
		ad.theme(Theme.DARK);
		ad.callback(new MaterialDialog.ButtonCallback() {
			@Override
			public void onPositive(MaterialDialog dialog) {
				super.onPositive(dialog);
				// Any exception from opening the store page is only logged, and the dialog is
				// still dismissed afterwards.
				try {
					StoreManager.startProProductPage(ctx);
				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});

		ad.show();

	}
	
	/**
	 * Builds the same dialog as the one-argument version and adds callbacks to mAction; a null
	 * mAction is allowed and simply skipped.
	 */
	public static void showUpgradeScreen(final Context ctx, final OnDialogAction mAction) {

		MaterialDialog.Builder ad = MDialogHelper.getBuilder(ctx);
		final String body = ctx.getString(R.string.upgrade_message);
		final String appName = ctx.getString(R.string.video_locker_pro);
		ad.content(body);
		ad.title(appName);
		ad.theme(Theme.DARK);
		ad.positiveText(R.string.upgrade_now);
		ad.callback(new MaterialDialog.ButtonCallback() {
			@Override
			public void onPositive(MaterialDialog dialog) {
				super.onPositive(dialog);
				try {
					StoreManager.startProProductPage(ctx);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (mAction != null) {
					mAction.onPositiveClick();
				}
				dialog.dismiss();
			}
		});
		// A cancel also reaches mAction, so the caller hears back whether the user tapped the
		// button or dismissed the dialog some other way.
		ad.cancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (mAction != null) {
					mAction.onPositiveClick();
				}
			}
		});

		ad.show();

	}

	public static void showStealthMode(final Context ctx) {

		LayoutInflater mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.stealth_help, null);

		MaterialDialog.Builder ad = MDialogHelper.getBuilder(ctx);
		final String appName = ctx.getString(R.string.stealth_mode_pro_only);
		// The false argument leaves the inflated layout without a wrapping scroll view.
		ad.customView(v, false);
		ad.title(appName);
		ad.positiveText(R.string.upgrade_now);
		ad.theme(Theme.DARK);
		ad.callback(new MaterialDialog.ButtonCallback() {
			@Override
			public void onPositive(MaterialDialog dialog) {
				super.onPositive(dialog);
				try {
					StoreManager.startProProductPage(ctx);
				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});

		ad.show();

	}

}

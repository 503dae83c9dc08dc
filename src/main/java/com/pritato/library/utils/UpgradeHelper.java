/*
 * Builds an AlertDialog offering to go to the store product but does not show it, so the caller
 * must call show(). A positive click asks the IStore to open the product and then notifies the
 * listener. Cancelling notifies the listener only when one is given.
 */
package com.pritato.library.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pritato.library.store.IStore;
import com.pritato.library.store.OnStoreDialogClickListener;

public class UpgradeHelper {

	public static AlertDialog showBuyDialog(Context mContext, final IStore store, String title, String message, String positiveButton, int iconId, final OnStoreDialogClickListener mOnStoreListener) {
		AlertDialog.Builder buyDialog = new AlertDialog.Builder(mContext);
		buyDialog.setIcon(iconId);
		buyDialog.setTitle(title);
		buyDialog.setMessage(message);
		buyDialog.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The store call runs before the listener callback, so the listener is notified
				// after navigation has been requested.
				store.goToProduct(true);
				if (mOnStoreListener != null) {
					mOnStoreListener.OnPositiveButtonClick();
				}
			}
		});
		// The cancel listener is attached only when a listener exists. Back presses and outside
		// taps fire it, but a button click dismisses the dialog without cancelling it, so OnCancel
		// does not follow OnPositiveButtonClick.
		if (mOnStoreListener != null) {
			buyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					mOnStoreListener.OnCancel();
				}
			});
		}
		return buyDialog.create();
	}
}

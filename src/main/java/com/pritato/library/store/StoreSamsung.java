/*
 * Samsung variant of IStore: it builds Samsung store URIs from a package name or seller id,
 * launches them, and shows the shared upgrade dialog through UpgradeHelper.
 */
package com.pritato.library.store;

import android.app.AlertDialog;
import android.content.Context;

import com.pritato.library.utils.SamsungAppStore;
import com.pritato.library.utils.UpgradeHelper;

/**
 * Samsung Store
 *
 */
public class StoreSamsung extends IStore {

	public StoreSamsung(Context mContext, StoreBuild mStoreBuild) {
		super(mContext, mStoreBuild);
	}

	@Override
	public void goToProduct(boolean isPro) {
		// The isPro argument picks the pro or standard package before that name is turned into a
		// product URI.
		SamsungAppStore.startSamsungAppStore(mContext, SamsungAppStore.getProductUri((isPro) ? mStoreBuild.getPackageNamePro() : mStoreBuild.getPackageName()));
	}

	@Override
	public void goToProductHomePage() {
		// Requires the Samsung seller id, because getSamsungSellerId throws when it was never set.
		SamsungAppStore.startSamsungAppStore(mContext, SamsungAppStore.getSellerDetailsUri(mStoreBuild.getSamsungSellerId()));
	}

	@Override
	public AlertDialog buyProduct(Context mCtx) {
		// The title, message, button and a non-negative icon must all be configured first, or the
		// getters throw.
		return UpgradeHelper.showBuyDialog(mCtx, this, mStoreBuild.getUpgradeTitle(),
				mStoreBuild.getUpgradeMessage(), mStoreBuild.getUpgradePositiveButton(), mStoreBuild.getIconRes(),
				mStoreBuild.getStoreListener());
	}

	@Override
	public AlertDialog buyProduct(Context mCtx, OnStoreDialogClickListener mOnstoreDialogClickListener) {
		// The caller's listener replaces the one stored on the build.
		return UpgradeHelper.showBuyDialog(mCtx, this, mStoreBuild.getUpgradeTitle(),
				mStoreBuild.getUpgradeMessage(), mStoreBuild.getUpgradePositiveButton(), mStoreBuild.getIconRes(),
				mOnstoreDialogClickListener);
	}
}

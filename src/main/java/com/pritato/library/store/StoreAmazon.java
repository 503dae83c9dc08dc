/*
 * Amazon variant of IStore: it opens Amazon product pages by package name and shows the shared
 * upgrade dialog through UpgradeHelper, using values read from StoreBuild.
 */
package com.pritato.library.store;

import android.app.AlertDialog;
import android.content.Context;

import com.pritato.library.utils.AmazonAppStore;
import com.pritato.library.utils.UpgradeHelper;

/**
 * Handles Buying for Amazon
 *
 */
public class StoreAmazon extends IStore {
	public StoreAmazon(Context mContext, StoreBuild mStoreBuild) {
		super(mContext, mStoreBuild);
	}

	@Override
	public void goToProduct(boolean isPro) {
		// The isPro argument, not the build's own flag, picks the pro or standard package, and
		// each package getter throws if that name was never set.
		AmazonAppStore.startProductPageByPackageName(mContext, (isPro) ? mStoreBuild.getPackageNamePro() : mStoreBuild.getPackageName());
	}

	@Override
	public void goToProductHomePage() {
		// Here the build's isPro flag decides which package's all-products page opens.
		AmazonAppStore.startAllProductPageByPackageName(mContext, (mStoreBuild.isPro()) ? mStoreBuild.getPackageNamePro() : mStoreBuild.getPackageName());
	}

	@Override
	public AlertDialog buyProduct(Context mCtx) {
		// The dialog's text, button and icon come from getters that throw when unset, and the
		// listener is the one stored on the build.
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

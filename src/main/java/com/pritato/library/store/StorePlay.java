/*
 * Play variant of IStore: it opens Play product pages for the standard or pro package, or for the
 * seller id, and shows the shared upgrade dialog through UpgradeHelper.
 */
package com.pritato.library.store;

import android.app.AlertDialog;
import android.content.Context;

import com.pritato.library.utils.PlayAppStore;
import com.pritato.library.utils.UpgradeHelper;

/**
 * Play Store
 *
 */
public class StorePlay extends IStore {
	public StorePlay(Context mContext, StoreBuild mStoreBuild) {
		super(mContext, mStoreBuild);
	}

	@Override
	public void goToProduct(boolean isPro) {
		PlayAppStore.startProductPage(mContext, (isPro) ? mStoreBuild.getPackageNamePro() : mStoreBuild.getPackageName());
	}

	@Override
	public void goToProductHomePage() {
		// The seller id, rather than a package name, goes to the same product-page call, and
		// getPlaySellerId throws if it was never set.
		PlayAppStore.startProductPage(mContext, mStoreBuild.getPlaySellerId());
	}

	@Override
	public AlertDialog buyProduct(Context mCtx) {
		// Uses the listener stored on the build, with text, button and icon getters that throw
		// when unset.
		return UpgradeHelper.showBuyDialog(mCtx, this, mStoreBuild.getUpgradeTitle(),
				mStoreBuild.getUpgradeMessage(), mStoreBuild.getUpgradePositiveButton(), mStoreBuild.getIconRes(),
				mStoreBuild.getStoreListener());
	}

	@Override
	public AlertDialog buyProduct(Context mCtx, OnStoreDialogClickListener mOnstoreDialogClickListener) {
		// The caller's listener replaces the stored one.
		return UpgradeHelper.showBuyDialog(mCtx, this, mStoreBuild.getUpgradeTitle(),
				mStoreBuild.getUpgradeMessage(), mStoreBuild.getUpgradePositiveButton(), mStoreBuild.getIconRes(),
				mOnstoreDialogClickListener);
	}
}

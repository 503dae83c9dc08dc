/*
 * Holds the package names, seller ids, upgrade-dialog text, icon and listener shared by the store
 * implementations. The nested Builder fills these values, and buildStore turns them into an
 * IStore. buildStore also records the created store in a static field that getSingleInstance
 * returns, so calling getSingleInstance before any buildStore throws. The getters for the required
 * values check them lazily. They throw NullPointerException only when a missing value is first
 * read, so a misconfigured build fails at the first store action that needs that value.
 */
package com.pritato.library.store;

import android.content.Context;

/**
 * To build a store that has the standard things used across the apps
 *
 */
public class StoreBuild {
	/**
	 * Fluent builder: each setter returns the same instance so calls can be chained. Unset fields
	 * keep their defaults: Play store, null strings, icon -1 and not pro.
	 */
	public static class Builder {
		private IStore.STORE mStore = IStore.STORE.PLAY /* default */;
		private String packageName = null;
		private String packageNamePro = null;
		private String samsungSellerId = null;
		private String playSellerId = null;

		private String upgradeTitle = null;
		private String upgradeMessage = null;
		private String upgradePositiveButton = null;

		/**
		 * -1 marks the icon as unset, and getIconRes rejects any negative value.
		 */
		private int iconRes = -1;
		private boolean isPro = false;

		private OnStoreDialogClickListener mOnStoreDialogClickListener = null;

		public Builder setIsPro(boolean isPro) {
			this.isPro = isPro;
			return this;
		}

		public Builder setUpgradeTitle(String title) {
			this.upgradeTitle = title;
			return this;
		}

		public Builder setUpgradeMessage(String message) {
			this.upgradeMessage = message;
			return this;
		}

		public Builder setUpgradePositiveButton(String buttonName) {
			this.upgradePositiveButton = buttonName;
			return this;
		}

		public Builder setIconRes(int resId) {
			this.iconRes = resId;
			return this;
		}

		/**
		 * Selects the default store
		 * 
		 * @param store Chooses store to distribute
		 */
		public Builder setStore(IStore.STORE store) {
			this.mStore = store;
			return this;
		}

		public Builder setPlaySellerId(String sellerId) {
			this.playSellerId = sellerId;
			return this;
		}

		public Builder setOnUpgradeListener(OnStoreDialogClickListener onClick) {
			this.mOnStoreDialogClickListener = onClick;
			return this;
		}

		public Builder setPackageName(String packageName) {
			this.packageName = packageName;
			return this;
		}

		public Builder setPackageNamePro(String packageName) {
			this.packageNamePro = packageName;
			return this;
		}

		public Builder setSamsungSellerId(String sellerId) {
			this.samsungSellerId = sellerId;
			return this;
		}

		public StoreBuild build() {
			return new StoreBuild(this);
		}
	}

	/**
	 * The most recently built store, shared across the process; each successful buildStore call
	 * replaces it.
	 */
	private static IStore iStore = null;

	public static IStore getSingleInstance() {
		if (iStore == null) {
			throw new NullPointerException("Required Build to be called");
		}
		return iStore;
	}

	private IStore.STORE mStore = IStore.STORE.PLAY;
	private String packageName = null;
	private String packageNamePro = null;
	private String samsungSellerId = null;
	private String playSellerId = null;
	private String upgradeTitle = null;
	private String upgradeMessage = null;
	private String upgradePositiveButton = null;
	private int iconRes = -1;
	private boolean isPro = false;

	private OnStoreDialogClickListener mOnStoreDialogClickListener = null;

	/**
	 * Copies each builder field, so later setter calls on the builder don't affect this instance.
	 */
	public StoreBuild(Builder builder) {
		this.packageName = builder.packageName;
		this.packageNamePro = builder.packageNamePro;
		this.samsungSellerId = builder.samsungSellerId;
		this.playSellerId = builder.playSellerId;

		this.upgradeTitle = builder.upgradeTitle;
		this.upgradeMessage = builder.upgradeMessage;
		this.upgradePositiveButton = builder.upgradePositiveButton;

		this.iconRes = builder.iconRes;
		this.isPro = builder.isPro;
		this.mStore = builder.mStore;

		this.mOnStoreDialogClickListener = builder.mOnStoreDialogClickListener;
	}

	/**
	 * Creates the store for the configured type with this build as its configuration; for example,
	 * setStore(AMAZON) yields a StoreAmazon. The default branch returns null and leaves the stored
	 * instance unchanged.
	 */
	public IStore buildStore(Context mContext) {
		switch (mStore) {
		case PLAY:
			iStore = new StorePlay(mContext, this);
			break;
		case AMAZON:
			iStore = new StoreAmazon(mContext, this);
			break;
		case SAMSUNG:
			iStore = new StoreSamsung(mContext, this);
			break;
		default:
			return null;
		}

		return iStore;
	}

	/**
	 * To throw an exception on NULL string values
	 * 
	 * @param type
	 * @param data
	 */
	private void checkIfNull(String type, String data) {
		if (data == null) {
			throw new NullPointerException(type + " cannot be null");
		}
	}

	/**
	 * These setters change values after building, and existing stores see the changes because they
	 * hold this same object.
	 */
	public void setUpgradeListener(OnStoreDialogClickListener onClick) {
		this.mOnStoreDialogClickListener = onClick;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setPackageNamePro(String packageNamePro) {
		this.packageNamePro = packageNamePro;
	}

	public void setSamsungSellerId(String samsungSellerId) {
		this.samsungSellerId = samsungSellerId;
	}

	public void setPlaySellerId(String playSellerId) {
		this.playSellerId = playSellerId;
	}

	/**
	 * Requires the upgrade title to be set before returning the listener, which may itself be
	 * null.
	 */
	public OnStoreDialogClickListener getStoreListener() {
		checkIfNull("Upgrade Title", upgradeTitle);
		return this.mOnStoreDialogClickListener;
	}

	public String getUpgradeTitle() {
		checkIfNull("Upgrade Title", upgradeTitle);
		return this.upgradeTitle;
	}

	public String getUpgradeMessage() {
		checkIfNull("Upgrade Message", upgradeMessage);
		return this.upgradeMessage;
	}

	public String getUpgradePositiveButton() {
		checkIfNull("Upgrade Positive Button", upgradePositiveButton);
		return this.upgradePositiveButton;
	}

	/**
	 * For example, the builder default of -1 makes this throw, while 0 or any positive resource id
	 * passes.
	 */
	public int getIconRes() {
		if (this.iconRes < 0) {
			throw new NullPointerException("Icon res must be set");
		}
		return this.iconRes;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

	public String getPackageName() {
		checkIfNull("package name", packageName);
		return this.packageName;
	}

	public String getPackageNamePro() {
		checkIfNull("package name pro", packageNamePro);
		return this.packageNamePro;
	}

	public String getSamsungSellerId() {
		checkIfNull("samsung seller id", samsungSellerId);
		return this.samsungSellerId;
	}

	/**
	 * StorePlay uses this as the target of its product home page.
	 */
	public String getPlaySellerId() {
		checkIfNull("Play Seller id", playSellerId);
		return this.playSellerId;
	}

	/**
	 * Not validated; false unless setIsPro(true) was called.
	 */
	public boolean isPro() {
		return this.isPro;
	}
}

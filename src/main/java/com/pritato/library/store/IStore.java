/*
 * Abstract base for store-specific navigation and buy dialogs. Each subclass opens product pages
 * with the shared context and reads its settings from the StoreBuild it was created with.
 */
package com.pritato.library.store;

import android.app.AlertDialog;
import android.content.Context;

public abstract class IStore {
	/** Types of Stores.. */
	public enum STORE {
		PLAY, AMAZON, SAMSUNG
	}

	public IStore(Context mContext, StoreBuild mStoreBuild) {
		this.mContext = mContext;
		this.mStoreBuild = mStoreBuild;
	}
	
	protected Context mContext = null;
	public abstract void goToProduct(boolean isPro);
	public abstract void goToProductHomePage();
	public abstract AlertDialog buyProduct(Context context);
	public abstract AlertDialog buyProduct(Context context, OnStoreDialogClickListener mOnStoreBuy);	
	protected StoreBuild mStoreBuild = null;

	public StoreBuild getStoreBuild() {
		return this.mStoreBuild;
	}	
	
	/**
	 * Swaps the context used by goToProduct and goToProductHomePage; buyProduct takes its own
	 * context instead.
	 */
	public void replaceContext(Context context) {
		this.mContext = context;
	}
}

package com.pritato.library.utils;

import android.content.Context;

public class AmazonAppStore {

	public static final String PRODUCT_LINK = "amzn://apps/android?p=";
	public static final String ALL_PRODUCTS_END = "&showAll=1";

	public static void startProductPageByPackageName(Context mContext, String packageName) {
		PlayAppStore.startIntent(mContext, PRODUCT_LINK + packageName);
	}

	/**
	 * All apps by the maker of packageName.
	 */
	public static void startAllProductPageByPackageName(Context mContext, String packageName) {
		PlayAppStore.startIntent(mContext, PRODUCT_LINK + packageName + ALL_PRODUCTS_END);
	}
}

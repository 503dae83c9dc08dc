package com.pritato.library.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PlayAppStore {

	public static final String PRODUCT_LINK = "market://details?id="; 
	public static final String SEARCH_LINK = "market://search?q=pub:\""; 
	public static final String SEARCH_LINK_END = "\"";

	public static void startProductPage(Context mContext, String packageName) {
		startIntent(mContext, PRODUCT_LINK + packageName);
	}
	
	public static void startCompanyPage(Context mContext, String companyName) {
		startIntent(mContext, SEARCH_LINK + companyName + SEARCH_LINK_END);
	}
	public static void startIntent(Context mContext, String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(uri));
		// NEW_TASK lets this start from a non-Activity Context, such as the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}

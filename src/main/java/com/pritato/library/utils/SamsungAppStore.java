package com.pritato.library.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.pritato.houseads.R;

public class SamsungAppStore {
	public static void startSamsungAppStore(Context context, String uri) {
		// The intent has no action and only data, so which app handles it depends on the URI's
		// scheme.
		Intent intent = new Intent();
		//samsungapps://SellerDetail/<sellerID>
		//samsungapps://ProductDetail/<packagename>
		intent.setData(Uri.parse(uri));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		// Any exception from startActivity is caught, such as ActivityNotFoundException when
		// nothing handles the scheme, and is reported to the user as a long toast instead of
		// crashing.
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, context.getString(R.string.err_no_samsung_activity_found), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Get Seller Details Uri String
	 */
	public static String getSellerDetailsUri(String sellerId) {
		String uri = "\"samsungapps://SellerDetail/" + sellerId + "\"";
		return uri;
	}

	/**
	 * Get product Uri String
	 */
	public static String getProductUri(String packageName) {
		String uri = "\"samsungapps://ProductDetail/" + packageName + "\"";
		return uri;
	}
}

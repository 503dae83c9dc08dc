package com.pritato.library.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontUtils {

	/**
	 * Sets Roboto (Android's sans-serif) on every TextView under root, buttons included.
	 */
	public static void setRobotoFont(Context mContext, ViewGroup root) {
		Typeface roboto = Typeface.create("sans-serif", Typeface.NORMAL);
		setFont(root, roboto);
	}

	private static void setFont(ViewGroup root, Typeface typeface) {
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			if (child instanceof TextView) {
				((TextView) child).setTypeface(typeface);
			} else if (child instanceof ViewGroup) {
				setFont((ViewGroup) child, typeface);
			}
		}
	}
}

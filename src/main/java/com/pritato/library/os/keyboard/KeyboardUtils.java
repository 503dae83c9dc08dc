/*
 * Hides or shows the soft keyboard for an activity through the system InputMethodManager.
 */
package com.pritato.library.os.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
	public static void hideKeyboard(Activity context) {
		if(context != null) {
			InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

			// Hiding needs the window token of the focused view, so with nothing focused the call
			// does nothing.
			if(context.getCurrentFocus() != null) {
				mgr.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	public static void showKeyboard(Activity context)
	{
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's current state rather than forcing it open.
		if (imm != null)
			imm.toggleSoftInput(0,InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
}

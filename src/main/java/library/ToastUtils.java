/*
 * Shows short SuperToast messages with a fixed info icon, background colour and fly-in animation,
 * from either a string resource or literal text, and writes debug logs under one tag.
 */
package library;

import android.content.Context;
import android.util.Log;

import com.github.johnpersano.supertoasts.SuperToast;
import com.pritato.videoslocker.R;

public class ToastUtils {
    /**
     * Log tag shared by log(), which PictureUtils also calls.
     */
    public static final String TAG = "Photo Locker";

    public static void show(Context context, int resId) {
        // A null context skips the toast without error, so callers with a detached screen need no
        // check of their own.
        if (context != null) {
            SuperToast superToast = new SuperToast(context);
            superToast.setDuration(SuperToast.Duration.SHORT);
            superToast.setText(context.getString(resId));
            superToast.setIcon(SuperToast.Icon.Dark.INFO, SuperToast.IconPosition.LEFT);
            superToast.setBackground(R.color.cw_fab_normal);
            superToast.setAnimations(SuperToast.Animations.FLYIN);
            superToast.show();
        }
    }

    public static void show(Context context, String text) {
        if (context != null) {
            SuperToast superToast = new SuperToast(context);
            superToast.setDuration(SuperToast.Duration.SHORT);
            superToast.setText(text);
            superToast.setIcon(SuperToast.Icon.Dark.INFO, SuperToast.IconPosition.LEFT);
            superToast.setBackground(R.color.cw_fab_normal);
            superToast.setAnimations(SuperToast.Animations.FLYIN);
            superToast.show();
        }
    }

    public static void log(String text) {
        // Writes at debug level under TAG.
        Log.d(TAG, text);
    }
}

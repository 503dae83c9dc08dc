/*
 * Turns the display rotation and the configuration orientation into a fixed ActivityInfo
 * orientation. lockCurrentOrientation uses it to pin the screen where it is, and unlockOrientation
 * later releases it.
 */
package com.pritato.library.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.WindowManager;

public class DeviceOrientationUtils {

    public static int getRequestedOrientation(Activity activity) {
        activity.getRequestedOrientation();
        WindowManager mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // getRotation returns 0 to 3 for ROTATION_0 to ROTATION_270.
        int currentDeviceRotation = mWindowManager.getDefaultDisplay().getRotation();
        // On a device whose natural orientation is landscape each rotation is a quarter turn on
        // from the same rotation of a portrait one, so 0 maps to landscape and 270 to portrait.
        if ((currentDeviceRotation % 2 == 0) == (getCurrentOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE))
            currentDeviceRotation = (currentDeviceRotation + 1) % 4;
        // Traces: a portrait phone at rotation 1 is in landscape, so (false == true) leaves it at
        // 1, giving LANDSCAPE. A landscape-natural tablet at rotation 0 in landscape gives (true
        // == true), becomes 1, and gives LANDSCAPE. The same tablet at rotation 3 in portrait
        // gives (false == false), becomes 0, and gives PORTRAIT.
        int currentScreenOrientationEnd;
        // map the current display rotation to a fixed screen orientation
        switch (currentDeviceRotation) {
            case Surface.ROTATION_0:
                currentScreenOrientationEnd = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case Surface.ROTATION_90:
                currentScreenOrientationEnd = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case Surface.ROTATION_180:
                currentScreenOrientationEnd = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            // The default branch covers ROTATION_270, the only remaining value.
            default:
                currentScreenOrientationEnd = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
        }
        return currentScreenOrientationEnd;
    }

    /**
     * Once set, later device rotations keep this layout until unlockOrientation is called.
     */
    public static void lockCurrentOrientation(Activity activity) {
        int currentOrientation = getRequestedOrientation(activity);
        activity.setRequestedOrientation(currentOrientation);
    }

    /**
     * UNSPECIFIED hands the orientation choice back to the system.
     */
    public static void unlockOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Returns a Configuration.ORIENTATION_* constant, such as ORIENTATION_LANDSCAPE or
     * ORIENTATION_PORTRAIT.
     */
    public static int getCurrentOrientation(Activity mContext) {
        return mContext.getResources().getConfiguration().orientation;
    }
}

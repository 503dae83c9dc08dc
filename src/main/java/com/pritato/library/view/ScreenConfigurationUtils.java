/*
 * Reports whether the activity's current configuration is landscape or portrait. Both methods
 * return false when the orientation is any other value, such as ORIENTATION_UNDEFINED.
 */
package com.pritato.library.view;

import android.app.Activity;
import android.content.res.Configuration;

public class ScreenConfigurationUtils {

    public static boolean isLandScape(Activity mContext) {
        return (mContext.getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    public static boolean isPotrait(Activity mContext) {
        return (mContext.getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }
}

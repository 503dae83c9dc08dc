/*
 * Checks whether a package is installed, and whether a service class or app package appears among
 * the running services or tasks that ActivityManager reports. The two-argument overloads pass
 * Integer.MAX_VALUE, so the whole returned list is scanned.
 */
package com.pritato.library.app;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.List;

public class AppsUtils {

    public static boolean isAppInstalled(Context ctx, String packageName) {
        boolean installed;
        try {
            // The returned info is discarded; only whether NameNotFoundException is thrown decides
            // the answer.
            ctx.getPackageManager().getApplicationInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public static boolean isServiceRunning(Context context, Class<? extends Service> serviceClass) {
        return isServiceRunning(context, serviceClass, Integer.MAX_VALUE);
    }

    /**
     * maxCheckCount caps how many entries ActivityManager returns, so a service beyond that cap
     * reads as not running. A null context or class returns false without any query.
     */
    public static boolean isServiceRunning(Context context, Class<? extends Service> serviceClass, int maxCheckCount) {
        boolean serviceRunning = false;

        if (context != null && serviceClass != null) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> serviceInf = manager.getRunningServices(maxCheckCount);
            for (ActivityManager.RunningServiceInfo service : serviceInf) {
                // Compares the service class's fully qualified name with the class name of each
                // running service's ComponentName.
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    serviceRunning = true;
                    break;
                }
            }
        }
        return serviceRunning;
    }

    public static boolean isApplicationRunning(Context context, String packageName) {
        return isApplicationRunning(context, packageName, Integer.MAX_VALUE);
    }

    /**
     * An empty or null package name returns false without a query, but context is not null-checked
     * here. A task counts when its base activity belongs to the package.
     */
    public static boolean isApplicationRunning(Context context, String packageName, int maxCheckCount) {
        boolean appRunning = false;
        if (!TextUtils.isEmpty(packageName)) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInf = manager.getRunningTasks(maxCheckCount);
            for (ActivityManager.RunningTaskInfo task : taskInf) {
                if (packageName.equals(task.baseActivity.getPackageName())) {
                    appRunning = true;
                    break;
                }
            }
        }
        return appRunning;
    }
}

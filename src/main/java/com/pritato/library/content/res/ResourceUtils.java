/*
 * Looks up resource ids at run time from a name and a resource type in the calling app's own
 * package, so callers can reach strings, arrays, drawables and raw files without compile-time R
 * constants. The four public methods differ only in the type string they pass to one shared
 * lookup.
 */
package com.pritato.library.content.res;

import android.content.Context;

public class ResourceUtils {

    public final static String DEF_TYPE_ARRAY = "array";
    public final static String DEF_TYPE_STRING = "string";
    public final static String DEF_TYPE_DRAWABLE = "drawable";
    public final static String DEF_TYPE_RAW = "raw";

    public static String getStringResourceByName(Context ctx, String name)
            throws Exception {
        return ctx.getString(getResourceIdByName(ctx, name, DEF_TYPE_STRING));
    }

    public static int getArrayResourceByName(Context ctx, String name)
            throws Exception {
        return getResourceIdByName(ctx, name, DEF_TYPE_ARRAY);
    }

    public static int getDrawableResourceIdByName(Context context, String resourceName) throws Exception {
        return getResourceIdByName(context, resourceName, DEF_TYPE_DRAWABLE);
    }

    public static int getRawResourceIdByName(Context context, String resourceName) throws Exception {
        return getResourceIdByName(context, resourceName, DEF_TYPE_RAW);
    }

    private static int getResourceIdByName(Context ctx, String name,
                                           String defType) throws Exception {

        String packageName = ctx.getPackageName();

        int resId = ctx.getResources().getIdentifier(name, defType, packageName);

        // getIdentifier returns 0 when no resource matches, so a misspelled name surfaces here as
        // a checked Exception rather than as a zero id reaching callers.
        if (resId == 0) {

            throw new Exception("Resouce not Found Exception" + name);
        } else {

            return resId;
        }
    }
}

/*
 * Looks up resource ids by name and type at run time in the app's own package, so callers can
 * reach strings, layouts and views without compile-time constants.
 */
package com.fensatia.yxxls.updateManager;

import android.content.Context;

/**
 * Resources looked up by name in the app's package.
 */
public class ResourceUtils {

    public static String getString(Context context, String name) {
        return context.getResources().getString(getStringId(context, name));
    }

    public static int getStringId(Context context, String name) {
        return getResId(context, name, "string");
    }

    public static int getLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getResId(context, name, "id");
    }

    private static int getResId(Context context, String name, String type) {
        // getIdentifier gives 0 when nothing by that name exists, and getString then throws
        // Resources.NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

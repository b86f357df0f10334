/*
 * Static helpers for checking empty strings and for reading one manifest meta-data value as text.
 */
package com.fensatia.game.sdk;

import android.content.Context;
import android.text.TextUtils;

public class BzSDKTools {

    public static boolean isNullOrEmpty(String str) {
        // True for null or a length of zero; a string of spaces does not count as empty.
        return TextUtils.isEmpty(str);
    }

    /**
     * The meta-data value under key, as a string; "" when absent.
     */
    public static String getLogicChannel(Context context, String key) {
        Object value = BzPluginFactory.getInstance().getMetaData(context).get(key);
        return value == null ? "" : String.valueOf(value);
    }
}

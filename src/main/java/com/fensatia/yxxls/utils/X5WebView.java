/*
 * A WebView subclass from the X5 SDK that turns JavaScript on for every instance, whichever
 * constructor creates it.
 */
package com.fensatia.yxxls.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The X5 view that shows the game page, with JavaScript on.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        this(context, null);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }
}

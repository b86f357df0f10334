/*
 * Three Application callbacks (attachBaseContext, onConfigurationChanged and onCreate), each
 * renamed with a BzProxy prefix so that a proxy object can receive them.
 */
package com.fensatia.game.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * A proxy application named in the meta-data; BzSDK relays the Application's events to it.
 */
public interface BzApplicationListener {

    void onBzProxyAttachBaseContext(Context base);

    void onBzProxyConfigurationChanged(Configuration newConfig);

    void onBzProxyCreate();
}

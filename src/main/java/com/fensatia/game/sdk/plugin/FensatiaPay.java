/*
 * A lazily created singleton that forwards pay requests to the channel plugin instance it takes in
 * init.
 */
package com.fensatia.game.sdk.plugin;

import com.fensatia.game.sdk.BzPayParams;
import com.fensatia.gamesdk.quick.BZQuickSDK;

/**
 * The pay side of the channel plugin.
 */
public class FensatiaPay {

    private static FensatiaPay instance;
    private BZQuickSDK payPlugin;

    private FensatiaPay() {

    }

    public static FensatiaPay getInstance() {
        if (instance == null) {
            instance = new FensatiaPay();
        }
        return instance;
    }

    public void init() {
        // Must run before pay, which otherwise calls through a null field.
        payPlugin = BZQuickSDK.getInstance();
    }

    public void pay(BzPayParams params) {
        payPlugin.pay(params);
    }
}

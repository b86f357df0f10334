/*
 * A lazily created singleton that holds the channel plugin and forwards each user action to it
 * one-to-one; init must run first, because every other method calls through the field that init
 * sets.
 */
package com.fensatia.game.sdk.plugin;

import com.fensatia.game.sdk.BzSDK;
import com.fensatia.game.sdk.BzUserExtraData;
import com.fensatia.gamesdk.quick.BZQuickSDK;

/**
 * The user side of the channel plugin: login, logout, role data, anti-addiction and exit.
 */
public class FensatiaUser {

    private static FensatiaUser instance;
    private BZQuickSDK userPlugin;

    private FensatiaUser() {

    }

    public static FensatiaUser getInstance() {
        if (instance == null) {
            instance = new FensatiaUser();
        }
        return instance;
    }

    /**
     * Takes the channel plugin and starts it with the developer config.
     */
    public void init() {
        userPlugin = BZQuickSDK.getInstance();
        // Starts the plugin with whatever developer config BzSDK holds at the moment this runs.
        userPlugin.initSDK(BzSDK.getInstance().getSDKParams());
    }

    public void login() {
        userPlugin.login();
    }

    public void logout() {
        userPlugin.logout();
    }

    public void submitExtraData(BzUserExtraData data) {
        userPlugin.submitExtraData(data);
    }

    public void queryAntiAddiction() {
        // Returns nothing; any answer has to come back by another path.
        userPlugin.extend();
    }

    public void exit() {
        userPlugin.exit();
    }
}

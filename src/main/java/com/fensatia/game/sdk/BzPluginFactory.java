/*
 * A lazily created singleton that keeps the developer config read from the assets and builds
 * parameter wrappers: the config goes to BzSDKParams and the manifest meta-data to BzMarketParams.
 * loadPluginInfo must run before getSDKParams, or the wrapper sees an empty config.
 */
package com.fensatia.game.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**
 * Loads the developer config from the assets and the market values from the manifest.
 */
public class BzPluginFactory {

    private static final String DEVELOPER_CONFIG = "developer_config.properties";

    private static BzPluginFactory instance;
    private Properties developInfo = new Properties();

    private BzPluginFactory() {

    }

    public static BzPluginFactory getInstance() {
        if (instance == null) {
            instance = new BzPluginFactory();
        }
        return instance;
    }

    public void loadPluginInfo(Context context) {
        // Starts from a new empty set, so a failed read leaves no keys rather than the keys of an
        // earlier load; a BzSDKParams built before this call keeps the old object.
        developInfo = new Properties();
        try (Reader reader = new InputStreamReader(context.getAssets().open(DEVELOPER_CONFIG), "UTF-8")) {
            developInfo.load(reader);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public BzSDKParams getSDKParams(Context context) {
        return new BzSDKParams(developInfo);
    }

    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An empty bundle stands for no meta-data, so callers never get null.
        return new Bundle();
    }

    public BzMarketParams getMarketParams(Context context) {
        return new BzMarketParams(getMetaData(context));
    }
}

/*
 * Forwards the application's attach, create and configuration-change events to the BzSDK
 * singleton, each after the base class has handled it. Android calls attachBaseContext before
 * onCreate, so BzSDK loads its configuration and builds its application listeners before
 * onAppCreate notifies them.
 */
package com.fensatia.game.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.wwhyxiaomi.GameApplication;

/**
 * 提供 Application 的生命周期回调
 */
public class BzApplication extends GameApplication {

    /**
     * 将 Application 的创建通知给 SDK
     */
    @Override
    public void onCreate() {
        super.onCreate();
        BzSDK.getInstance().onAppCreate(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        BzSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BzSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}

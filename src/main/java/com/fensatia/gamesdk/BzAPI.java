/*
 * The game's entry point: it stores the game's BzInitListener, registers one BzSDKListener with
 * BzSDK and forwards activity events to BzSDK. User actions go to FensatiaUser and payment goes to
 * BzControlCenter. BzSDK's codes come back through that listener, which picks the game callback;
 * initSDK must run before any result arrives, because the listener calls initListener without a
 * null check.
 */
package com.fensatia.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fensatia.game.sdk.BzInitListener;
import com.fensatia.game.sdk.BzPayParams;
import com.fensatia.game.sdk.BzSDK;
import com.fensatia.game.sdk.BzSDKListener;
import com.fensatia.game.sdk.BzUserExtraData;
import com.fensatia.game.sdk.plugin.FensatiaUser;
import com.fensatia.game.sdk.verify.BzRealNameInfo;
import com.fensatia.game.sdk.verify.BzToken;
import com.fensatia.gamesdk.connect.BzControlCenter;
import com.fensatia.gamesdk.utils.PermissionsUtils;

/**
 * What games call. BzSDK's results reach the game's BzInitListener through one BzSDKListener.
 */
public class BzAPI {

    private static BzAPI instance;
    /**
     * Unspecified lets the system choose; setScreenOrientation must be called before initSDK to
     * take effect, because only initSDK applies it.
     */
    private int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private BzInitListener initListener;

    private final BzSDKListener sdkListener = new BzSDKListener() {
        @Override
        public void onAuthResult(BzToken token) {
            // Login success and login failure both come with the token; the outcome is decided
            // only by its suc flag, giving 4 or 5.
            initListener.onLoginResult(token.isSuc() ? 4 : 5, token);
        }

        @Override
        public void onRealNameResult(BzRealNameInfo realName) {
            initListener.onRealNameResult(realName);
        }

        @Override
        public void onResult(int code, String msg) {
            // Codes arrive from BzSDK and from BzControlCenter; for example, a failed order gives
            // 11, which reaches onPayResult(11).
            switch (code) {
                case 1:
                case 2:
                    initListener.onInitResult(code);
                    break;
                // A login failure reported as a code carries no token, so the game gets null.
                case 5:
                    initListener.onLoginResult(code, null);
                    break;
                case 8:
                    // The user is cleared before the game is told, so the clearing has already
                    // happened whatever the game does in its callback.
                    BzSDK.getInstance().setUserNull();
                    initListener.onLogoutResult(code);
                    break;
                case 9:
                    initListener.onLogoutResult(code);
                    break;
                case 10:
                case 11:
                    initListener.onPayResult(code);
                    break;
                case 36:
                case 37:
                    initListener.onExitSDK(code);
                    break;
                // Any other code, 4 included, is ignored; login success only arrives through
                // onAuthResult.
                default:
                    break;
            }
        }
    };

    private BzAPI() {

    }

    public static BzAPI getInstance() {
        if (instance == null) {
            instance = new BzAPI();
        }
        return instance;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public String getBzSdkVersion() {
        return BzSDK.getInstance().getSDKVersionCode();
    }

    /**
     * The order matters: the game listener is stored before BzSDK gets its SDK listener and
     * starts, so a result raised during init already has a game callback to reach.
     */
    public void initSDK(Activity activity, Bundle savedInstanceState, BzInitListener listener) {
        activity.setRequestedOrientation(screenOrientation);
        initListener = listener;
        BzSDK.getInstance().setSDKListener(sdkListener);
        BzSDK.getInstance().init(activity);
        BzSDK.getInstance().onCreate(savedInstanceState);
    }

    public void login(Activity activity) {
        FensatiaUser.getInstance().login();
    }

    public void logout(Activity activity) {
        FensatiaUser.getInstance().logout();
    }

    public void submitExtendData(BzUserExtraData data) {
        FensatiaUser.getInstance().submitExtraData(data);
    }

    public void queryAntiAddiction(Activity activity) {
        FensatiaUser.getInstance().queryAntiAddiction();
    }

    /**
     * Payment goes through BzControlCenter, which first gets an order from the server, rather than
     * straight to the channel.
     */
    public void pay(Activity activity, BzPayParams params) {
        BzControlCenter.getInstance().pay(activity, params);
    }

    public void exit(Activity activity) {
        FensatiaUser.getInstance().exit();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BzSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        BzSDK.getInstance().onBackPressed();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        BzSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public void onDestroy(Activity activity) {
        BzSDK.getInstance().onDestroy(activity);
    }

    public void onNewIntent(Intent intent) {
        BzSDK.getInstance().onNewIntent(intent);
    }

    public void onPause(Activity activity) {
        BzSDK.getInstance().onPause(activity);
    }

    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions,
                                          int[] grantResults) {
        // PermissionsUtils sees the answer before BzSDK does, so its pending callback runs first.
        PermissionsUtils.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        BzSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onRestart(Activity activity) {
        BzSDK.getInstance().onRestart(activity);
    }

    public void onResume(Activity activity) {
        BzSDK.getInstance().onResume(activity);
    }

    public void onStart(Activity activity) {
        BzSDK.getInstance().onStart(activity);
    }

    public void onStop(Activity activity) {
        BzSDK.getInstance().onStop(activity);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        BzSDK.getInstance().onWindowFocusChanged(hasFocus);
    }
}

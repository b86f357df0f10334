/*
 * Keeps the SDK's process-wide state in a lazily created singleton and fans events out to three
 * lists of registered objects. When the application attaches, it loads developer, market and
 * metadata bundles from BzPluginFactory and creates application listeners by reflection from class
 * names in the metadata; later application events go to those listeners. Activity events go to
 * every BzActivityCallback added through setActivityCallback. Login, result and real-name events
 * go to every BzSDKListener added through setSDKListener. A token passed to onLoginResult is
 * verified over the network, and a successful answer records the user before the listeners are
 * told.
 */
package com.fensatia.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.fensatia.game.sdk.net.BzProxyImplApi;
import com.fensatia.game.sdk.plugin.FensatiaPay;
import com.fensatia.game.sdk.plugin.FensatiaUser;
import com.fensatia.game.sdk.verify.BzRealNameInfo;
import com.fensatia.game.sdk.verify.BzToken;
import com.fensatia.game.sdk.verify.BzTokenBean;
import com.fensatia.gamesdk.net.callback.BzHttpCallback;

import java.util.ArrayList;
import java.util.List;

public class BzSDK {

    /**
     * Created on the first getInstance call and reused after that; nothing here resets it.
     */
    private static BzSDK instance;
    /**
     * Set only by init. runOnMainThread falls back to it only when the handler field is null.
     */
    private Activity context;
    /**
     * Assigned in onAppCreate, so getApplication and getLogicChannel see null before that runs.
     */
    public Application application;
    /**
     * developInfo, marketParams and metaData are all replaced on each onAppAttachBaseContext call.
     * Until then the config getters return their defaults.
     */
    public BzSDKParams developInfo; // 开发者信息
    public BzMarketParams marketParams;
    private Bundle metaData;
    /**
     * sdkUserID and user are set only by a successful onAuthResult. setUserNull clears user but
     * leaves sdkUserID as it was.
     */
    private String sdkUserID = null;
    private BzToken user = null;
    /**
     * Cache for getLogicChannel. A value of 0 or below means not yet resolved, so a stored 0 is
     * looked up again on every call.
     */
    private int channel;
    /**
     * Bound to the main looper when the singleton is constructed, so posted work runs on the UI
     * thread whichever thread builds the instance.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Both of these lists keep registration order, and events are delivered in that order; no
     * method here removes entries.
     */
    private List<BzSDKListener> listeners = new ArrayList<>();
    private List<BzActivityCallback> activityCallbacks = new ArrayList<>(1);
    /**
     * Emptied and rebuilt on each onAppAttachBaseContext call.
     */
    private List<BzApplicationListener> applicationListeners = new ArrayList<>(2);
    private BzOnStartListener onStartListener;

    private BzSDK() {

    }

    public static BzSDK getInstance() {
        if (instance == null) {
            instance = new BzSDK();
        }
        return instance;
    }

    /**
     * Returns null for an empty name, and also when Class.forName or newInstance fails (the error
     * is printed). newInstance needs a public no-argument constructor.
     */
    private BzApplicationListener newApplicationInstance(Application application, String applicationName) {
        if (applicationName == null || BzSDKTools.isNullOrEmpty(applicationName)) {
            return null;
        }
        // 以"."开头的类名补全为 SDK 包名下的类
        if (applicationName.startsWith(".")) {
            // Example: ".MyApp" becomes "com.fensatia.game.sdk.MyApp".
            applicationName = "com.fensatia.game.sdk" + applicationName;
        }
        try {
            return (BzApplicationListener) Class.forName(applicationName).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Listeners are notified on success and on failure alike. Only a successful token replaces the
     * stored user and ID, so a failed re-login keeps the previous user; for example, a uid of 42
     * is stored as "42".
     */
    private void onAuthResult(BzToken user) {
        if (user.isSuc()) {
            this.sdkUserID = String.valueOf(user.getUid());
            this.user = user;
        }
        for (BzSDKListener l : listeners) {
            l.onAuthResult(user);
        }
    }

    /**
     * Each config getter returns a fixed default when the bundle is missing or lacks the key: 0
     * for the ints, an empty string for the app key and version, and null for the auth URL.
     */
    public int getAdvID() {
        int advId = 0;
        if (marketParams != null && marketParams.contains("bz_adv_id")) {
            advId = marketParams.getInt("bz_adv_id");
        }
        return advId;
    }

    public int getAppID() {
        int appID = 0;
        if (developInfo != null && developInfo.contains("BZ_APPID")) {
            appID = developInfo.getInt("BZ_APPID");
        }
        return appID;
    }

    public String getAppKey() {
        String appKey = "";
        if (developInfo != null && developInfo.contains("BZ_APPKEY")) {
            appKey = developInfo.getString("BZ_APPKEY");
        }
        return appKey;
    }

    public Application getApplication() {
        return application;
    }

    public String getAuthURL() {
        String authUrl = null;
        if (developInfo != null && developInfo.contains("BZ_AUTH_URL")) {
            authUrl = developInfo.getString("BZ_AUTH_URL");
        }
        return authUrl;
    }

    public Activity getContext() {
        return context;
    }

    /**
     * Reads BZ_Channel from the developer parameters on every call with no caching, unlike
     * getLogicChannel, which reads bz_channel through BzSDKTools.
     */
    public int getCurrChannel() {
        int channel = 0;
        if (developInfo != null && developInfo.contains("BZ_Channel")) {
            channel = developInfo.getInt("BZ_Channel");
        }
        return channel;
    }

    /**
     * The first positive result is cached. For example, a stored "12" gives 12 on the first call,
     * and later calls return 12 without a lookup. A non-numeric value makes Integer.valueOf throw
     * NumberFormatException.
     */
    public int getLogicChannel() {
        // 已解析过的渠道号直接返回
        if (channel > 0) {
            return channel;
        }
        // This local String shadows the int field, which is why the cache writes below use
        // this.channel.
        String channel = BzSDKTools.getLogicChannel(application, "bz_channel");
        if (!TextUtils.isEmpty(channel)) {
            this.channel = Integer.valueOf(channel);
        } else {
            this.channel = 0;
        }
        return this.channel;
    }

    public BzMarketParams getMarketParams() {
        return marketParams;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public int getPkgID() {
        int pkgId = 0;
        if (marketParams != null && marketParams.contains("bz_pkg_id")) {
            pkgId = marketParams.getInt("bz_pkg_id");
        }
        return pkgId;
    }

    /**
     * 获取SDK参数配置对象
     *
     * @return BzSDKParams
     */
    public BzSDKParams getSDKParams() {
        return developInfo;
    }

    public String getSDKUserID() {
        return sdkUserID;
    }

    public String getSDKVersionCode() {
        String version = "";
        if (developInfo != null && developInfo.contains("BZ_SDK_VERSION_CODE")) {
            version = developInfo.getString("BZ_SDK_VERSION_CODE");
        }
        return version;
    }

    public BzToken getUser() {
        return user;
    }

    /**
     * The activity is stored before plugin setup, so it stays set even if setup throws. An
     * exception from the user plugin also skips the pay plugin, because both share a single try;
     * the exception is printed and swallowed.
     */
    public void init(Activity context) {
        this.context = context;
        try {
            FensatiaUser.getInstance().init();
            FensatiaPay.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every activity forwarder below has the same shape: each registered callback, in order,
     * receives the event. The Activity arguments of the lifecycle forwarders are not passed on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (activityCallbacks != null) {
            for (BzActivityCallback b : activityCallbacks) {
                b.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    /**
     * The order of steps matters. Plugin info is loaded before the three bundles are read from it.
     * The listener list is cleared so a repeated call does not duplicate listeners. Proxies are
     * added before the game's own listener, so the game's listener receives every application
     * event last. Only after that does each listener receive the attach call.
     */
    public void onAppAttachBaseContext(Application application, Context base) {
        applicationListeners.clear();
        BzPluginFactory.getInstance().loadPluginInfo(base);
        developInfo = BzPluginFactory.getInstance().getSDKParams(base);
        marketParams = BzPluginFactory.getInstance().getMarketParams(base);
        metaData = BzPluginFactory.getInstance().getMetaData(base);
        if (metaData.containsKey("FENSATIA_APPLICATION_PROXY_NAME")) {
            //支持多个代理 application，以逗号分隔
            String proxyNames = metaData.getString("FENSATIA_APPLICATION_PROXY_NAME");
            Log.i("fensatia", "proxyApplicationNames : " + proxyNames);
            // Entries are split on commas, and empty entries are skipped. For "A,,.B" the
            // listeners are A and then B prefixed with the SDK package. Spaces are not trimmed,
            // and names that cannot be instantiated are left out.
            for (String proxyName : proxyNames.split(",")) {
                if (TextUtils.isEmpty(proxyName)) {
                    continue;
                }
                Log.d("fensatia", "add a new application listener:" + proxyName);
                BzApplicationListener proxyListener = newApplicationInstance(application, proxyName);
                if (proxyListener != null) {
                    applicationListeners.add(proxyListener);
                }
            }
        }
        // The game's own application listener is optional and, when present, is added after all
        // the proxies.
        if (metaData.containsKey("BZ_Game_Application")) {
            //游戏自身的application
            String gameApp = metaData.getString("BZ_Game_Application");
            BzApplicationListener proxyListener = newApplicationInstance(application, gameApp);
            if (proxyListener != null) {
                Log.e("fensatia", "add a game application listener:" + gameApp);
                applicationListeners.add(proxyListener);
            }
        }
        for (BzApplicationListener b : applicationListeners) {
            b.onBzProxyAttachBaseContext(base);
        }
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        for (BzApplicationListener b : applicationListeners) {
            b.onBzProxyConfigurationChanged(newConfig);
        }
    }

    /**
     * The application is recorded before the listeners run, so a listener's onBzProxyCreate can
     * already call getApplication.
     */
    public void onAppCreate(Application application) {
        this.application = application;
        for (BzApplicationListener b : applicationListeners) {
            b.onBzProxyCreate();
        }
    }

    public void onBackPressed() {
        if (activityCallbacks != null) {
            for (BzActivityCallback b : activityCallbacks) {
                b.onBackPressed();
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallbacks != null) {
            for (BzActivityCallback b : activityCallbacks) {
                b.onConfigurationChanged(newConfig);
            }
        }
    }

    public void onCreate(Bundle b) {
        if (activityCallbacks != null) {
            for (BzActivityCallback cb : activityCallbacks) {
                cb.onCreate(b);
            }
        }
    }

    public void onDestroy(Activity activity) {
        if (activityCallbacks != null) {
            for (BzActivityCallback b : activityCallbacks) {
                b.onDestroy();
            }
        }
    }

    /**
     * Starts verification of the token on the server. The outcome arrives later through
     * onAuthResult, or as onResult with code 5.
     */
    public void onLoginResult(String access_token) {
        auth(access_token);
    }

    public void onNewIntent(Intent intent) {
        if (activityCallbacks != null) {
            for (BzActivityCallback b : activityCallbacks) {
                b.onNewIntent(intent);
            }
        }
    }

    public void onPause(Activity activity) {
        if (activityCallbacks != null) {
            for (BzActivityCallback b : activityCallbacks) {
                b.onPause();
            }
        }
    }

    public void onRealNameResult(BzRealNameInfo realName) {
        for (BzSDKListener l : listeners) {
            l.onRealNameResult(realName);
        }
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks != null) {
            for (BzActivityCallback b : activityCallbacks) {
                b.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public void onRestart(Activity activity) {
        if (activityCallbacks != null) {
            for (BzActivityCallback b : activityCallbacks) {
                b.onRestart();
            }
        }
    }

    public void onResult(int code, String msg) {
        for (BzSDKListener l : listeners) {
            l.onResult(code, msg);
        }
    }

    public void onResume(Activity activity) {
        if (activityCallbacks != null) {
            for (BzActivityCallback b : activityCallbacks) {
                b.onResume();
            }
        }
    }

    public void onSaveInstanceState(Bundle b) {
        if (activityCallbacks != null) {
            for (BzActivityCallback cb : activityCallbacks) {
                cb.onSaveInstanceState(b);
            }
        }
    }

    public void onStart(Activity activity) {
        Log.e("fensatia", " activityCallbackst" + activityCallbacks);
        if (activityCallbacks != null) {
            for (BzActivityCallback b : activityCallbacks) {
                b.onStart();
            }
        }
    }

    public void onStop(Activity activity) {
        if (activityCallbacks != null) {
            for (BzActivityCallback b : activityCallbacks) {
                b.onStop();
            }
        }
    }

    public void onWindowFocusChanged(boolean focus) {
        if (activityCallbacks != null) {
            for (BzActivityCallback b : activityCallbacks) {
                b.onWindowFocusChanged(focus);
            }
        }
    }

    /**
     * Always posts, even from the main thread, so r runs after the current message instead of
     * immediately.
     */
    public void runOnMainThread(Runnable r) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(r);
        } else if (context != null) {
            context.runOnUiThread(r);
        }
    }

    /**
     * Null callbacks and ones already present (compared by equals) are ignored, so registering the
     * same callback twice does not deliver its events twice.
     */
    public void setActivityCallback(BzActivityCallback activityCallback) {
        if (!activityCallbacks.contains(activityCallback) && activityCallback != null) {
            activityCallbacks.add(activityCallback);
        }
    }


    public void setSDKListener(BzSDKListener listener) {
        if (!listeners.contains(listener) && listener != null) {
            listeners.add(listener);
        }
    }


    public void setUserNull() {
        this.user = null;
    }

    /**
     * A network failure and a non-200 response are both reported as code 5 through onResult. Data
     * from a 200 response still passes through isSuc in onAuthResult before any user is stored.
     */
    private void auth(String token) {
        BzProxyImplApi.auth(token, new BzHttpCallback<BzTokenBean>() {
            @Override
            public void onFailed(String msg) {
                onResult(5, msg);
            }

            @Override
            public void onSuccess(BzTokenBean tokenBean) {
                // Code 200 hands the server's token on. Any other code, like a failed request, is a
                // failed login (5).
                if (tokenBean.getCode() == 200) {
                    onAuthResult(tokenBean.getData());
                } else {
                    onResult(5, "auth fail");
                }
            }
        });
    }
}

package com.fensatia.yxxls;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fensatia.yxxls.updateManager.ResourceUtils;
import com.game.platform.FensatiaPlatform;

import java.util.Timer;
import java.util.TimerTask;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

/**
 * Bridges the Egret native engine and the FensatiaPlatform object. onStart, onRestart and onStop
 * reach only the platform object; pause, resume and destroy reach both.
 */
public class EgretNative {

    private MainActivity mActivity;
    FensatiaPlatform mTulingSdk;
    private EgretNativeAndroid nativeAndroid;
    private int                delayTime;
    RelativeLayout             layoutSplash;

    public EgretNative(MainActivity activity) {

        mActivity = activity;

        //Create View(创建View)
        nativeAndroid = new EgretNativeAndroid(mActivity);

        //Check OpenGL ES 2.0 support
        //检查是否支持 OpenGL ES 2.0
        if (!nativeAndroid.checkGlEsVersion()) {
            // Without OpenGL ES 2.0 only this toast runs, so the engine config, the script
            // interfaces and mTulingSdk all stay unset.
            Toast.makeText(mActivity, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG)
                    .show();
        } else {

            //Set the configuration information(设置配置信息)

            //Whether to display FPS(是否显示FPS)
            nativeAndroid.config.showFPS = false;

            //FPS log output interval(FPS日志输出间隔)
            nativeAndroid.config.fpsLogTime = 30;

            //Whether to turn off the native render(是否关闭原生渲染)
            nativeAndroid.config.disableNativeRender = false;

            //Whether to clear the cache when the game starts
            //游戏启动时清除缓存
            nativeAndroid.config.clearCache = false;

            //Resource loading timeout
            //设置资源加载超时时间
            nativeAndroid.config.loadingTimeout = 0;

            //Set the resource download path
            //设置资源下载de主路径
            // For a channel_id of "12" this gives "/sdcard/monster12/". startGame rebuilds the same
            // path before each start.
            nativeAndroid.config.preloadPath = "/sdcard/monster" + ResourceUtils.getString(mActivity, "channel_id") + "/";

            // Splash removal delay in milliseconds. setDelayTime can change it before startGame
            // calls addLoadBg.
            delayTime = 2000;

            //Register the interfaces the game script can call
            //注册供游戏脚本调用的原生接口
            setExternalInterfaces();

            // The callbacks registered above read mTulingSdk when a message arrives, not when they
            // are registered, so creating it afterwards works as long as no script call comes in
            // before this line.
            mTulingSdk = new FensatiaPlatform(nativeAndroid, mActivity);

        }
    }

    /**
     * Shows the splash over the game canvas and removes it after delayTime ms. layoutSplash must
     * already be set, which startGame does first.
     */
    private void addLoadBg() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                // One shot: the timer's thread ends with this task.
                timer.cancel();
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Timer tasks run on the timer's own thread, and views may only be changed
                        // on the UI thread.
                        nativeAndroid.getRootFrameLayout().removeView(layoutSplash);
                    }
                });
            }
        }, delayTime);
        // The removal is posted to the UI thread queue, so if this method runs on the UI thread
        // the removal always comes after this addView, even with a delay of 0.
        nativeAndroid.getRootFrameLayout().addView(layoutSplash);
    }

    private void setExternalInterfaces() {
        // These names must match the calls made by the game script. Each callback passes the raw
        // message on to the platform method of the same name, except loadingEnd, which only logs.
        this.nativeAndroid.setExternalInterface("loadingEnd", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                Log.d("leiniao", "Native get message: " + message);

            }
        });
        this.nativeAndroid
                .setExternalInterface("platformLaunch", new INativePlayer.INativeInterface() {
                    public void callback(String message) {
                        Log.d("leiniao", "Native get message: " + message);
                        mTulingSdk.platformLaunch(message);
                    }
                });
        this.nativeAndroid
                .setExternalInterface("platformLogin", new INativePlayer.INativeInterface() {
                    public void callback(String message) {
                        Log.d("leiniao", "Native get message: " + message);
                        mTulingSdk.platformLogin(message);
                    }
                });
        this.nativeAndroid
                .setExternalInterface("platformLogout", new INativePlayer.INativeInterface() {
                    public void callback(String message) {
                        Log.d("leiniao", "Native get message: " + message);
                        mTulingSdk.platformLogout(message);
                    }
                });
        this.nativeAndroid.setExternalInterface("charge", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                Log.d("leiniao", "Native get message: " + message);
                mTulingSdk.charge(message);
            }
        });
        this.nativeAndroid.setExternalInterface("enterGame", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                Log.d("leiniao", "Native get message: " + message);
                mTulingSdk.enterGame(message);
            }
        });
        this.nativeAndroid
                .setExternalInterface("submitUserData", new INativePlayer.INativeInterface() {
                    public void callback(String message) {
                        Log.d("leiniao", "Native get message: " + message);
                        mTulingSdk.submitUserData(message);
                    }
                });
    }

    public void exitGame() {
        // Logs out of the platform with an empty message. The engine keeps running.
        mTulingSdk.platformLogout("");
    }

    public String getPreloadPath() {
        return nativeAndroid.config.preloadPath;
    }

    public void initSDK() {
        mTulingSdk.initSDK();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean onDestroy() {
        // Stops the engine before the platform object is torn down. Always returns true.
        nativeAndroid.exitGame();
        mTulingSdk.onDestroy();
        return true;
    }

    protected void onPause() {
        nativeAndroid.pause();
        mTulingSdk.onPause();
    }

    public void onRestart() {
        mTulingSdk.onRestart();
    }

    protected void onResume() {

        nativeAndroid.resume();
        mTulingSdk.onResume();

    }

    public void onStart() {
        mTulingSdk.onStart();
    }

    public void onStop() {
        mTulingSdk.onStop();
    }

    /**
     * 设置游戏画布显示
     */
    public void setContentView() {
        mActivity.setContentView(nativeAndroid.getRootFrameLayout());
        nativeAndroid.getRootFrameLayout().setBackgroundColor(Color.BLACK);
    }

    public void setDelayTime(int t) {
        delayTime = t;
    }

    /**
     * 开始游戏画布显示
     */
    public boolean startGame(String url) {
        // Rebuilt on each start, so a channel_id change made after construction is picked up.
        nativeAndroid.config.preloadPath = "/sdcard/monster" + ResourceUtils.getString(mActivity, "channel_id") + "/";
        // Cache buster: "index.html" becomes "index.html?v=1700000000000", with the current time
        // in milliseconds.
        url = url + "?v=" + System.currentTimeMillis();
        //Initialize the Native engine(初始化Native)
        if (!nativeAndroid.initialize(url)) {
            Toast.makeText(mActivity, "Initialize native failed.", Toast.LENGTH_LONG).show();
            // On failure the content view and splash are left untouched.
            return false;
        } else {
            // Must run before setContentView replaces the activity content, while the splash view
            // can still be found in the activity.
            layoutSplash = mActivity.findViewById(R.id.activity_splash);
            setContentView();
            addLoadBg();
        }

        return true;
    }

}

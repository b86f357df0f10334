/*
 * Routes the activity's lifecycle, key and result events to one of two game engines, an X5 WebView
 * or an EgretNative wrapper. The constructor reads the game URL, stores this object in the static
 * inst and builds the EgretNative. switchEngine(true) inflates the WebView layout, exposes this
 * object to page scripts as "GameLaunch" and, once the X5 core is ready, loads the URL through
 * startGameActivity. switchEngine(false) instead launches the HotUpdate activity with settings
 * taken from UpdateManager. Methods that touch webView depend on switchEngine(true) having run
 * first, because webView is otherwise unset.
 */
package com.fensatia.yxxls;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;

import com.fensatia.yxxls.updateManager.ResourceUtils;
import com.fensatia.yxxls.updateManager.UpdateManager;
import com.fensatia.yxxls.utils.X5WebView;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.ValueCallback;

import java.util.Timer;

/**
 * bIsWebView picks which engine gets lifecycle and key events: the X5 WebView or the Egret native
 * engine. It is false until switchEngine is called.
 */
public class GameLaunch {
    X5WebView webView;

    /**
     * Lets the X5 init callback reach this object without capturing it; each constructor call
     * overwrites it, so the most recently built instance wins.
     */
    static GameLaunch inst;
    private MainActivity mActivity;
    private String gameUrl;
    boolean bIsWebView;
    Timer timer;

    /**
     * Static, so it is shared by every GameLaunch and replaced by each constructor call.
     */
    static EgretNative nativeAndroid;

    public GameLaunch(MainActivity activity) {

        mActivity = activity;
        // Runs first so that gameUrl already holds UpdateManager.GAME_URL when startGame(null)
        // falls back to it.
        readConfig();
        inst = this;
        nativeAndroid = new EgretNative(mActivity);
        bIsWebView = false;

    }

    private void preinitX5() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示加载失败

                Log.e("leiniao", " onViewInitFinished is " + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
                Log.e("leiniao", " onViewInitFinished");
                // The core is ready, so the game loads in the WebView through startGame(null),
                // which falls back to the configured gameUrl.
                inst.startGameActivity();
            }

        };
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                //tbs内核下载完成回调
                Log.d("leiniao", "onDownloadFinish");
            }

            @Override
            public void onInstallFinish(int i) {
                //内核安装完成回调，
                Log.d("leiniao", "onInstallFinish");
            }

            @Override
            public void onDownloadProgress(int progress) {
                //下载进度监听
                Log.d("leiniao", "onDownloadProgress:" + progress);
            }
        });
        QbSdk.initX5Environment(mActivity.getApplicationContext(), cb);

    }

    private void preinitX5WebCore() {
        // When the core is already initialised the game starts at once. Otherwise the start waits
        // for onCoreInitFinished. If preinitX5 throws, the game still starts on whatever core is
        // available.
        if (!QbSdk.isTbsCoreInited()) {
            // 如果已经完成了初始化，那么就直接开始游戏
            try {
                preinitX5();
            } catch (Exception e) {
                Log.d("leiniao", "preinitX5 failed");
                e.printStackTrace();
                startGameActivity();
            }
        } else {
            startGameActivity();
        }

    }

    private void readConfig() {
        gameUrl = UpdateManager.GAME_URL;

        Log.i("leiniao", "gameUrl : " + gameUrl);
    }

    private void showQuitTip() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(ResourceUtils.getStringId(mActivity, "tip_title")); //设置标题
        builder.setPositiveButton(ResourceUtils.getStringId(mActivity, "tip_ok"),
                new DialogInterface.OnClickListener() { //设置确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // In web mode OK only closes the dialog. In native mode
                        // EgretNative.exitGame sends platformLogout with an empty message.
                        if (bIsWebView) {

                        } else {
                            nativeAndroid.exitGame();
                        }
                    }
                });
        builder.setNegativeButton(ResourceUtils.getStringId(mActivity, "tip_cancel"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //关闭dialog
                        dialog.dismiss();
                    }
                });
        builder.setMessage(ResourceUtils.getStringId(mActivity, "quit_tip_content"));
        //参数都设置完成了，创建并显示出来
        builder.create().show();

    }

    public void initSDK() {
        nativeAndroid.initSDK();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (bIsWebView) {

        } else {
            nativeAndroid.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        if (bIsWebView) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        } else {
            nativeAndroid.onDestroy();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (bIsWebView) {
            // Back with page history moves one page back and consumes the event. Without history
            // it falls through to the switch below.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                webView.goBack(); //返回上一页面
                return true;
            }
        }

        // Back reaches this switch in native mode, and in web mode when there is no page to go
        // back to. Either way EgretNative.exitGame logs out through the platform, and false is
        // returned, so the key is not consumed here.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            nativeAndroid.exitGame();
            break;
        }

        return false;
    }

    public void onPause() {
        if (bIsWebView) {
            webView.onPause();
        } else {
            nativeAndroid.onPause();
        }
    }

    public void onRestart() {
        if (bIsWebView) {

        } else {
            nativeAndroid.onRestart();
        }
    }

    public void onResume() {
        if (bIsWebView) {
            webView.onResume();
        } else {
            nativeAndroid.onResume();
        }
    }

    public void onStart() {
        if (bIsWebView) {

        } else {
            nativeAndroid.onStart();
        }
    }

    public void onStop() {
        if (bIsWebView) {

        } else {
            nativeAndroid.onStop();
        }
    }

    public void showTest() {
        ValueCallback<String> callback = new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                //此处为 js 返回的结果
                System.out.print("fanhuicenahu:" + value);
            }
        };
        if (webView != null) {
            // Runs only once a WebView exists; the script's result comes back through the
            // callback, not as a return value.
            webView.evaluateJavascript("test:callJS()", callback);
        }

    }

    public void startGame(String gameUrl) {
        if (bIsWebView) {
            // A null argument means the configured URL. For example, startGameActivity passes
            // null, so the WebView loads UpdateManager.GAME_URL as read by readConfig. The native
            // branch passes its argument unchanged, and EgretNative.startGame appends a "?v="
            // timestamp to it.
            String url = gameUrl == null ? this.gameUrl : gameUrl;
            webView.loadUrl(url);
        } else {
            nativeAndroid.startGame(gameUrl);
        }
    }

    public void startGameActivity() {
        startGame(null);
    }

    public void switchEngine(boolean bWeb) {
        bIsWebView = bWeb;

        if (bIsWebView) {
            mActivity.setContentView(R.layout.game_main);
            webView = mActivity.findViewById(R.id.x5webview);
            webView.setBackgroundColor(Color.TRANSPARENT);
            // Methods annotated with @JavascriptInterface, such as testXXX, are the ones offered
            // to page scripts under the name GameLaunch.
            webView.addJavascriptInterface(this, "GameLaunch");

            X5WebView.setWebContentsDebuggingEnabled(false);
            preinitX5WebCore();
        } else {

            // Native mode does not start the engine here. It hands the preload path and the update
            // settings to HotUpdate as intent extras.
            Intent intent = new Intent(mActivity, HotUpdate.class);
            intent.putExtra("preloadPath", nativeAndroid.getPreloadPath());
            intent.putExtra("zipUrl", UpdateManager.ZIP_URL);
            intent.putExtra("isCheck", UpdateManager.IS_CHECK);
            intent.putExtra("isTest", UpdateManager.IS_TEST);
            intent.putExtra("gameUrl", UpdateManager.GAME_URL);
            intent.putExtra("checkUrl", UpdateManager.CHECK_URL);
            intent.putExtra("testUrl", UpdateManager.TEST_URL);
            intent.putExtra("gameVersion", UpdateManager.REMOTE_GAME_VERSION);
            mActivity.startActivity(intent);
        }
    }

    //由网页 JavaScript 调用，在 UI 线程上执行 showTest
    @JavascriptInterface
    public void testXXX() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Exceptions from showTest are printed to standard output, so none escapes the
                // runnable on the UI thread.
                try {
                    showTest();
                } catch (Exception e) {
                    e.printStackTrace(System.out);
                }
            }
        });
    }

}

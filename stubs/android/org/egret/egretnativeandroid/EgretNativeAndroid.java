// Stand-in for the Egret native engine, written from its callers in this project: it keeps what the game sets and logs what the game script would receive; it renders nothing.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.HashMap;
import java.util.Map;

public class EgretNativeAndroid {

    private static final String TAG = "EgretNative";

    public final Config config = new Config();
    private final FrameLayout rootFrameLayout;
    private final Map<String, INativePlayer.INativeInterface> externalInterfaces = new HashMap<>();
    private String url;

    public EgretNativeAndroid(Context context) {
        rootFrameLayout = new FrameLayout(context);
    }

    /**
     * Nothing is drawn here, so any device will do.
     */
    public boolean checkGlEsVersion() {
        // Always true in this stub, unlike Egret's engine, where this check reports whether the
        // device supports the OpenGL ES version that the engine renders with.
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        externalInterfaces.put(name, nativeInterface);
    }

    /**
     * A message to the game script.
     */
    public void callExternalInterface(String name, String message) {
        Log.i(TAG, name + " " + message);
    }

    /**
     * The game script's side: calls the native interface registered under name.
     */
    public void callFromScript(String name, String message) {
        externalInterfaces.get(name).callback(message);
    }

    /**
     * Starts the game at url; the cache lives in the preload folder.
     */
    public boolean initialize(String url) {
        this.url = url;
        config.cachePath = config.preloadPath;
        Log.i(TAG, "initialize " + url);
        return !TextUtils.isEmpty(url);
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void exitGame() {
        Log.i(TAG, "exitGame " + url);
    }

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public String preloadPath;
        public String cachePath;
    }
}

/*
 * Checks three SDK behaviours without the demo's buttons. An empty product code makes init fail,
 * and a refused or tokenless auth makes login fail. Proxy application classes named in the
 * manifest meta-data get attach and create calls before the game's own application class. The
 * nested listener classes write their class name and phase into the shared calls list, which the
 * ordering test clears first.
 */
package com.fensatia.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fensatia.AppTestCase;
import com.fensatia.game.demo.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class BzSDKTest extends AppTestCase {

    /**
     * Static and shared by every proxy instance, so it must be cleared before each use.
     */
    static final List<String> calls = new ArrayList<>();

    public static class ProxyA implements BzApplicationListener {
        @Override
        public void onBzProxyAttachBaseContext(Context base) {
            // getClass gives the runtime subclass, so ProxyB and GameApp record their own names
            // through this one method.
            calls.add(getClass().getSimpleName() + " attach");
        }

        @Override
        public void onBzProxyConfigurationChanged(Configuration newConfig) {
        }

        @Override
        public void onBzProxyCreate() {
            calls.add(getClass().getSimpleName() + " create");
        }
    }

    public static class ProxyB extends ProxyA {
    }

    public static class GameApp extends ProxyA {
    }

    @Test
    public void initFailsWithAnEmptyProductCode() {
        Properties config = new Properties();
        config.setProperty("ProductCode", "");
        config.setProperty("ProductKey", "key");
        // Replaced before the activity starts, so init reads the empty ProductCode.
        BzSDK.getInstance().developInfo = new BzSDKParams(config);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(logged("fensatia", "fensatia sdk init fail"));
    }

    @Test
    public void anAuthTheServerRefusesFailsTheLoginWithFive() throws Exception {
        BzSDK sdk = BzSDK.getInstance();
        sdk.setSDKListener(recorder);
        // A string that is not channel login JSON gets the auth refused, reported as 5 with no
        // token.
        sdk.onLoginResult("not a channel login");
        waitFor("5 for a refused auth", () -> codes.contains(5));
        assertTrue(tokens.isEmpty());

        // JSON with an empty token reaches the listener as a token whose isSuc is false, and no
        // user is kept.
        sdk.onLoginResult("{\"partner_uid\":\"u1\",\"partner_uname\":\"n\",\"token\":\"\"}");
        waitFor("a failed login", () -> tokens.size() == 1);
        assertFalse(tokens.get(0).isSuc());
        assertNull(sdk.getUser());
    }

    @Test
    public void proxyApplicationsFromTheMetaDataComeFirstThenTheGamesOwn() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // Holds a short name that begins with a dot and a full class name, with an empty entry
        // between them; the expected calls show the empty entry skipped and the short name
        // resolved to ProxyA.
        metaData.putString("FENSATIA_APPLICATION_PROXY_NAME", ".BzSDKTest$ProxyA,," + ProxyB.class.getName());
        metaData.putString("BZ_Game_Application", GameApp.class.getName());
        calls.clear();
        BzSDK.getInstance().onAppAttachBaseContext(app, app);
        BzSDK.getInstance().onAppCreate(app);
        // Every attach comes before any create, in list order with the game's class last.
        assertEquals(Arrays.asList("ProxyA attach", "ProxyB attach", "GameApp attach",
                "ProxyA create", "ProxyB create", "GameApp create"), calls);
    }
}

/*
 * Base for the Robolectric tests. Each test gets a fresh local HTTP server serving a temporary
 * folder on a fixed port, a listener that records what the SDK reports, and helpers that pump the
 * main looper until background work answers. After each test the server stops and the static
 * instance field of each listed class is set to null, so state held there does not carry into the
 * next test.
 */
package com.fensatia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.fensatia.game.sdk.BzPluginFactory;
import com.fensatia.game.sdk.BzSDK;
import com.fensatia.game.sdk.BzSDKListener;
import com.fensatia.game.sdk.plugin.FensatiaPay;
import com.fensatia.game.sdk.plugin.FensatiaUser;
import com.fensatia.game.sdk.verify.BzRealNameInfo;
import com.fensatia.game.sdk.verify.BzToken;
import com.fensatia.gamesdk.BzAPI;
import com.fensatia.gamesdk.connect.BzControlCenter;
import com.fensatia.gamesdk.quick.BZQuickSDK;
import com.fensatia.gamesdk.utils.PermissionsUtils;
import com.fensatia.server.LocalServer;
import com.sun.net.httpserver.HttpServer;
import com.wwhyxiaomi.Extend;
import com.wwhyxiaomi.Payment;
import com.wwhyxiaomi.Platform;
import com.wwhyxiaomi.Sdk;
import com.wwhyxiaomi.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs each test against the local server stand-in (the port that the app's settings name) and
 * clears the process-wide singletons afterwards, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Same port that startServer binds; tests build every URL for version.xml, zips and game pages
     * from it.
     */
    protected static final String BASE = "http://127.0.0.1:18765/";
    protected static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Every listed class must declare a static field named instance, or getDeclaredField throws
     * NoSuchFieldException during teardown and the test fails there.
     */
    private static final Class<?>[] SINGLETONS = {BzSDK.class, BzAPI.class, BzPluginFactory.class,
            BzControlCenter.class, BZQuickSDK.class, FensatiaUser.class, FensatiaPay.class, PermissionsUtils.class,
            Platform.class, Sdk.class, User.class, Payment.class, Extend.class};

    /**
     * A new folder for each test; the server serves files from its root, and tests fill it with
     * version.xml and zips.
     */
    @Rule
    public TemporaryFolder www = new TemporaryFolder();
    protected HttpServer server;

    /** What BzSDK fans out, as a game's listener hears it. */
    protected final List<Integer> codes = new ArrayList<>();
    protected final List<BzToken> tokens = new ArrayList<>();
    protected final List<BzRealNameInfo> realNames = new ArrayList<>();
    /**
     * Only records what it hears; codes keeps every onResult code in arrival order, so tests check
     * membership rather than position.
     */
    protected final BzSDKListener recorder = new BzSDKListener() {
        @Override
        public void onAuthResult(BzToken token) {
            tokens.add(token);
        }

        @Override
        public void onRealNameResult(BzRealNameInfo realName) {
            realNames.add(realName);
        }

        @Override
        public void onResult(int code, String msg) {
            codes.add(code);
        }
    };

    @Before
    public void startServer() throws Exception {
        // Started before each test, so a test can add its own contexts to it or stop it to cut the
        // client off.
        server = LocalServer.start(18765, www.getRoot().toPath());
    }

    @After
    public void stopServerAndClearSingletons() throws Exception {
        // Tests that stop the server themselves also set it to null, and this check relies on that
        // to avoid stopping it twice.
        if (server != null) {
            server.stop(0);
        }
        for (Class<?> singleton : SINGLETONS) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            // The null target works only because instance is static.
            instance.set(null, null);
        }
    }

    /** Runs the main looper and waits, ten seconds at most, for the background work to answer. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is 10000 ms of wall-clock time; it is checked after the condition, so a
        // condition that turns true on the last pass still succeeds.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs the main-thread tasks that background threads posted, such as
            // listener callbacks, before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which is the only way out of the loop besides a true
                // condition.
                fail("timed out waiting for " + what);
            }
            // The short sleep lets background threads make progress between polls.
            Thread.sleep(10);
        }
    }

    /** The first message logged under tag that starts with prefix, or null. */
    protected static String logged(String tag, String prefix) {
        // Matching is by prefix, so a test can find a message whose tail holds a value it doesn't
        // know, such as a query string.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                return item.msg;
            }
        }
        return null;
    }
}

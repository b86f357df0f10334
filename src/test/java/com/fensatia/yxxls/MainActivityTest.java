/*
 * Drives the game client's start screen against the local server, where version.xml decides
 * between the store update dialog, the hot update, the web view and the native engine. Native
 * tests then call the engine's script bridge as game code would, and read the answers from the
 * EgretNative log and from the channel's User and Payment objects. Several tests stop the server
 * or replace the version.xml handler to force failures or to hold back the answer.
 */
package com.fensatia.yxxls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import com.fensatia.game.sdk.BzSDK;
import com.fensatia.yxxls.utils.X5WebView;
import com.wwhyxiaomi.Payment;
import com.wwhyxiaomi.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

public class MainActivityTest extends GameTestCase {

    /**
     * One key event reused for every back press.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    private static AlertDialog dialog() throws Exception {
        // Polls because dialogs appear on the main thread after background work ends.
        waitFor("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aNewerAppVersionShowsTheStoreUpdateDialog() throws Exception {
        // App version 2 is above the installed one, so the store dialog shows before any game
        // starts.
        versionXml(2, false, 100, "game.zip", false, false);
        MainActivity main = start();
        assertEquals(main.getString(R.string.soft_update_info_4store), shadowOf(dialog()).getMessage());
    }

    @Test
    public void theSameAppVersionSendsTheNativeGameToTheHotUpdate() throws Exception {
        versionXml(1, false, 101, "game.zip", true, false);
        MainActivity main = start();
        waitFor("the hot update", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HotUpdate.class.getName(), intent.getComponent().getClassName());
        // The preload path is passed with a trailing slash, unlike PRELOAD itself.
        assertEquals("/sdcard/monster1/", intent.getStringExtra("preloadPath"));
        assertEquals(BASE + "game.zip", intent.getStringExtra("zipUrl"));
        assertEquals(GAME_URL, intent.getStringExtra("gameUrl"));
        assertEquals(101, intent.getIntExtra("gameVersion", 0));
        assertTrue(intent.getBooleanExtra("isCheck", false));
    }

    @Test
    public void withTheServerDownTheNetworkDialogShows() throws Exception {
        // With the server stopped, the fetch of version.xml has nothing to connect to; the null
        // keeps teardown from stopping it again.
        server.stop(0);
        server = null;
        start();
        assertEquals("您当前的网络不稳定,获取更新版本文件失败,请稍后再试!", shadowOf(dialog()).getMessage());
    }

    @Test
    public void aNewerGameIsDownloadedUnzippedAndStartedUnderTheSplash() throws Exception {
        zip("game.zip", "index.html");
        versionXml(1, false, 101, "game.zip", false, false);
        MainActivity main = start();
        HotUpdate hotUpdate = hotUpdate(main);
        // After a download the engine URL carries a ?v= suffix.
        waitFor("the engine", () -> logged("EgretNative", "initialize " + GAME_URL + "?v=") != null);
        assertTrue(new File(GAME_DIR, "index.html").isFile());
        // The downloaded zip is removed once unpacked.
        assertFalse(new File(GAME_DIR, "game.zip").exists());
        assertEquals(101, hotUpdate.getLocalGameVersion());

        ViewGroup content = main.findViewById(android.R.id.content);
        // The engine's root layout is the content view's first child and holds the splash, which
        // goes away later.
        assertSame(engine().getRootFrameLayout(), content.getChildAt(0));
        assertSame(engine().getRootFrameLayout(), main.findViewById(R.id.activity_splash).getParent());
        waitFor("the splash to go", () -> main.findViewById(R.id.activity_splash) == null);
    }

    @Test
    public void theWebViewLoadsTheGameAndBackWalksItsHistory() throws Exception {
        versionXml(1, true, 100, "game.zip", false, false);
        MainActivity main = start();
        waitFor("the game page", () -> main.findViewById(R.id.x5webview) != null
                && GAME_URL.equals(((X5WebView) main.findViewById(R.id.x5webview)).getUrl()));
        X5WebView webView = main.findViewById(R.id.x5webview);
        ShadowWebView page = shadowOf((WebView) webView.getView());
        // The page's bridge named GameLaunch is the shared GameLaunch instance.
        assertSame(GameLaunch.inst, page.getJavascriptInterface("GameLaunch"));

        page.pushEntryToHistory(GAME_URL);
        page.pushEntryToHistory(BASE + "game/next.html");
        // With two history entries, the back key goes back one page and is consumed.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertEquals(GAME_URL, webView.getUrl());
    }

    @Test
    public void platformLaunchFailsBeforeTheInitResultAndLoginAnswersWithTheUser() throws Exception {
        versionXml(1, false, 100, "game.zip", false, false);
        CountDownLatch answer = new CountDownLatch(1);
        // Replaces the file handler so version.xml is held until the latch opens, which lets the
        // activity start first.
        server.createContext("/version.xml", exchange -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                return;
            }
            byte[] xml = Files.readAllBytes(www.getRoot().toPath().resolve("version.xml"));
            exchange.sendResponseHeaders(200, xml.length);
            exchange.getResponseBody().write(xml);
            exchange.close();
        });
        // Cleared so the loop below can tell when the client sets it again.
        GameLaunch.inst = null;
        MainActivity main = start();
        answer.countDown();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // one task at a time, so that the channel's init result is still queued
        for (long end = System.currentTimeMillis() + 10000; GameLaunch.inst == null
                && System.currentTimeMillis() < end; Thread.sleep(looper.isIdle() ? 10 : 0)) {
            if (!looper.isIdle()) {
                looper.runOneTask();
            }
        }
        // Runs before the queued init result, so platformLaunch answers fail.
        engine().callFromScript("platformLaunch", "");
        assertNotNull(logged("EgretNative", "platformLaunchEnd {\"status\":\"fail\"}"));

        // Starting HotUpdate lets the rest of the queue run, after which platformLaunch answers ok
        // with the preload path.
        hotUpdate(main);
        engine().callFromScript("platformLaunch", "");
        assertNotNull(logged("EgretNative", "platformLaunchEnd {\"status\":\"ok\",\"preloadPath\":\"/sdcard/monster1/\""));

        engine().callFromScript("platformLogin", "");
        waitFor("the login", () -> logged("EgretNative", "platformLoginEnd") != null);
        // The answer carries the SDK user's uid and access token; appId 1001 and both channel ids
        // 1 are spelled out in the expected text.
        assertEquals("platformLoginEnd {\"status\":\"ok\",\"uid\":\"" + BzSDK.getInstance().getUser().getUid()
                + "\",\"sessionId\":\"" + BzSDK.getInstance().getUser().getAccess_token()
                + "\",\"appId\":\"1001\",\"gameChannelId\":\"1\",\"channelId\":\"1\" }",
                logged("EgretNative", "platformLoginEnd"));
    }

    @Test
    public void aLoginThatCannotReachTheServerAnswersFail() throws Exception {
        startNativeGame();
        // Stopped only after the game is up, so just the login request fails and is answered with
        // status fail.
        server.stop(0);
        server = null;
        engine().callFromScript("platformLogin", "");
        waitFor("the failed login", () -> logged("EgretNative", "platformLoginEnd") != null);
        assertEquals("platformLoginEnd {\"status\":\"fail\"}", logged("EgretNative", "platformLoginEnd"));
    }

    @Test
    public void chargeAndRoleDataReachTheChannel() throws Exception {
        startNativeGame();
        engine().callFromScript("platformLogin", "");
        // charge is sent only once the SDK has a signed-in user.
        waitFor("the login", () -> BzSDK.getInstance().getUser() != null);

        engine().callFromScript("charge", "{\"roleID\":\"r1\",\"roleName\":\"n\",\"roleLevel\":3,\"serverId\":\"s1\","
                + "\"serverName\":\"S\",\"productId\":\"p1\",\"productName\":\"gold\",\"productDesc\":\"60 gold\","
                + "\"orderID\":\"o1\",\"roleVip\":\"v2\",\"ext\":\"x\",\"money\":6}");
        waitFor("the channel's pay", () -> Payment.getInstance().getLastOrder() != null);
        // money 6 passes through as the amount, and the count is 600 = 6 x 100, the same ratio the
        // demo test shows for 0.01.
        assertEquals(6.0, Payment.getInstance().getLastOrder().getAmount(), 0);
        assertEquals(600, Payment.getInstance().getLastOrder().getCount());

        String role = "\"serverID\":\"2\",\"serverName\":\"S\",\"roleID\":\"r1\",\"roleName\":\"n\",\"roleLevel\":\"7\","
                + "\"roleVip\":\"3\",\"power\":\"10\",\"partId\":\"p\",\"partName\":\"P\",\"partLeaderId\":\"l\","
                + "\"partLeaderName\":\"L\",\"gold\":\"50\"}";
        // action 0 marks a role as created; the string fields roleLevel and roleVip become the
        // level and VIP of the channel's role info.
        engine().callFromScript("submitUserData", "{\"action\":\"0\"," + role);
        assertTrue(User.getInstance().isRoleCreated());
        assertEquals("7", User.getInstance().getGameRoleInfo().getGameUserLevel());
        assertEquals("3", User.getInstance().getGameRoleInfo().getVipLevel());
        // action 2 leaves isRoleCreated false.
        engine().callFromScript("submitUserData", "{\"action\":\"2\"," + role);
        assertFalse(User.getInstance().isRoleCreated());
    }

    @Test
    public void platformLogoutAndTheBackKeyShowTheExitDialog() throws Exception {
        MainActivity main = startNativeGame();
        engine().callFromScript("platformLogout", "");
        AlertDialog exit = dialog();
        // platformLogout shows the exit confirmation dialog.
        assertEquals("是否退出游戏", shadowOf(exit).getMessage());
        exit.dismiss();

        // The back key returns false here, yet still shows a new exit dialog.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertNotSame(exit, dialog());
        assertTrue(dialog().isShowing());
    }

    @Test
    public void pauseAndResumeReachTheEngineAndTheChannelSdk() throws Exception {
        startNativeGame();
        controller.pause().resume();
        // Both the engine and the channel SDK log pause and resume, so each must have a line.
        assertNotNull(logged("EgretNative", "pause"));
        assertNotNull(logged("EgretNative", "resume"));
        assertNotNull(logged("ChannelSdk", "onPause"));
        assertNotNull(logged("ChannelSdk", "onResume"));
    }
}

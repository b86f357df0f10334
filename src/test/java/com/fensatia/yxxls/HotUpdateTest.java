/*
 * Covers the update descriptor parser and the HotUpdate paths. Check and test modes start their
 * own URLs; a zip that cannot be fetched is retried and then the failure dialog shows; a zip entry
 * aimed outside the game folder is refused. Each path is driven by a version.xml written just
 * before the client starts.
 */
package com.fensatia.yxxls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.fensatia.yxxls.updateManager.ParseXmlService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class HotUpdateTest extends GameTestCase {

    /**
     * The exact failure text HotUpdate shows; waitForTheFailureDialog matches on it, so both must
     * change together.
     */
    private static final String FAILED = "您当前的网络不稳定,下载更新包失败,请稍后再试!";

    private static void waitForTheFailureDialog() throws Exception {
        // The message is checked as well, since another dialog could be the latest.
        waitFor("the failure dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && FAILED.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void parseXmlReadsEachChildOfTheRoot() throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n  <version>3</version>\n"
                + "  <gameUrl>http://host/game/index.html</gameUrl>\n  <isWebView>true</isWebView>\n</update>";
        HashMap<String, String> map = new ParseXmlService()
                .parseXml(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        // Three entries: only the children of update are read, and the XML declaration adds none.
        assertEquals(3, map.size());
        assertEquals("3", map.get("version"));
        assertEquals("http://host/game/index.html", map.get("gameUrl"));
        assertEquals("true", map.get("isWebView"));
    }

    @Test
    public void checkModeAndTestModeStartTheirOwnUrlsWithNoDownload() throws Exception {
        // a newer game, but check mode starts checkUrl without fetching it
        versionXml(1, false, 101, "absent.zip", true, false);
        hotUpdate(start());
        // Prefix match, because the URL ends in a ?v= value the test leaves open.
        waitFor("checkUrl", () -> logged("EgretNative", "initialize " + BASE + "check/index.html?v=") != null);

        // test mode, with the local game above the remote one
        versionXml(1, false, 99, "absent.zip", false, true);
        hotUpdate(start());
        waitFor("testUrl", () -> logged("EgretNative", "initialize " + BASE + "test/index.html?v=") != null);
        // Neither mode fetched absent.zip, so nothing was unpacked into the game folder.
        assertFalse(GAME_DIR.exists());
    }

    @Test
    public void aZipThatCannotBeHadIsTriedThreeTimesThenTheFailureDialogShows() throws Exception {
        AtomicInteger tries = new AtomicInteger();
        // Counts every request for the zip and answers 404 with no body, which the -1 length
        // means.
        server.createContext("/missing.zip", exchange -> {
            tries.incrementAndGet();
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        versionXml(1, false, 101, "missing.zip", false, false);
        hotUpdate(start());
        waitForTheFailureDialog();
        // Exactly three requests are made before the dialog.
        assertEquals(3, tries.get());
    }

    @Test
    public void unzipRefusesAnEntryThatWouldLandOutsideItsFolder() throws Exception {
        // An entry whose name climbs out of the folder it is unpacked into.
        zip("game.zip", "../escape.html");
        versionXml(1, false, 101, "game.zip", false, false);
        hotUpdate(start());
        waitForTheFailureDialog();
        // The file that entry names, beside the game folder, must not exist.
        assertFalse(new File(GAME_DIR.getParentFile(), "escape.html").exists());
        // The stored local version stays at 100, so the refused package is not recorded as 101.
        assertEquals(100, MainActivity.ins.getSharedPreferences("config", 0).getLong("localVersion", 0));
    }
}

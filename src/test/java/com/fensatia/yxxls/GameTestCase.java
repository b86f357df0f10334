/*
 * Base for the game client tests. versionXml writes the update descriptor that the client fetches
 * from the local server, zip puts a one-file game package beside it, and start, hotUpdate and
 * startNativeGame bring the client up as far as the engine. engine() reads the private engine
 * field of the shared GameLaunch object by reflection, so it works only once a game has started.
 * Files that the update writes under the preload folder are deleted after each test.
 */
package com.fensatia.yxxls;

import static org.robolectric.Shadows.shadowOf;

import com.fensatia.AppTestCase;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Starts the game client against a version.xml made for the test; removes what the hot update
 * writes into the engine's preload folder.
 */
public abstract class GameTestCase extends AppTestCase {

    static final String GAME_URL = BASE + "game/index.html";
    /**
     * The preload root the client is given; its path comes back in the HotUpdate intent and in the
     * platformLaunch answer.
     */
    static final File PRELOAD = new File("/sdcard/monster1");
    /**
     * The folder where the client unpacks the game for GAME_URL; tests look for index.html there.
     */
    static final File GAME_DIR = new File(PRELOAD, "http/127.0.0.1#0A18765/game");

    protected ActivityController<MainActivity> controller;

    @After
    public void removeGameFiles() throws Exception {
        if (PRELOAD.exists()) {
            // Sorted in reverse so that children come before their parents, since File.delete
            // removes only empty folders.
            Files.walk(PRELOAD.toPath()).map(java.nio.file.Path::toFile).sorted((a, b) -> b.compareTo(a))
                    .forEach(File::delete);
        }
        PRELOAD.getParentFile().delete(); // only when empty
    }

    void versionXml(int version, boolean webView, int gameVersion, String zip, boolean check, boolean test)
            throws Exception {
        // Every value is written as text: booleans become true or false, and every URL sits under
        // BASE, so zip names a file in the served folder.
        String xml = "<update>\n<version>" + version + "</version><name>game.apk</name><url>" + BASE + "game.apk</url>"
                + "<apkUrl>" + BASE + "store</apkUrl><gameUrl>" + GAME_URL + "</gameUrl>"
                + "<isWebView>" + webView + "</isWebView><zipUrl>" + BASE + zip + "</zipUrl>"
                + "<isCheck>" + check + "</isCheck><checkUrl>" + BASE + "check/index.html</checkUrl>"
                + "<isTest>" + test + "</isTest><testUrl>" + BASE + "test/index.html</testUrl>"
                + "<gameVersion>" + gameVersion + "</gameVersion>\n</update>";
        Files.write(www.getRoot().toPath().resolve("version.xml"), xml.getBytes(StandardCharsets.UTF_8));
    }

    void zip(String name, String entry) throws Exception {
        // Written into the served folder, so BASE + name downloads it; entry may hold a path, as
        // the outside-the-folder test uses.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(www.getRoot(), name)))) {
            zip.putNextEntry(new ZipEntry(entry));
            // Every entry holds the same small page; tests check only where it lands.
            zip.write("<html></html>".getBytes(StandardCharsets.UTF_8));
        }
    }

    MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** Waits for the update check to send the native game to HotUpdate, then starts HotUpdate. */
    HotUpdate hotUpdate(MainActivity main) throws Exception {
        waitFor("the hot update", () -> shadowOf(main).peekNextStartedActivity() != null);
        // The recorded intent carries the extras HotUpdate reads, so building from it starts
        // HotUpdate the way the client asked.
        return Robolectric.buildActivity(HotUpdate.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The native game started on the game URL, with no download. */
    MainActivity startNativeGame() throws Exception {
        // Game version 100 matches the local one, so the engine gets GAME_URL itself and no zip is
        // fetched.
        versionXml(1, false, 100, "game.zip", false, false);
        MainActivity main = start();
        hotUpdate(main);
        waitFor("the engine", () -> logged("EgretNative", "initialize " + GAME_URL) != null);
        return main;
    }

    static EgretNativeAndroid engine() throws Exception {
        Field engine = EgretNative.class.getDeclaredField("nativeAndroid");
        engine.setAccessible(true);
        // GameLaunch.nativeAndroid is the EgretNative object, and its private field of the same
        // name holds the engine; before a game starts, the static one is null and get throws
        // NullPointerException.
        return (EgretNativeAndroid) engine.get(GameLaunch.nativeAndroid);
    }
}

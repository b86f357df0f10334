/*
 * Drives the SDK's demo activity through Robolectric. start() grants both permissions, builds the
 * activity and attaches the recording listener; then each test clicks buttons and waits on the
 * codes, tokens and real-name results the SDK reports. Server answers come from the base class's
 * local HTTP server, and the channel objects User and Payment are read back to check what reached
 * the channel side. Every flow test calls start first, since the listener is attached only there.
 */
package com.fensatia.game.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;

import com.fensatia.AppTestCase;
import com.fensatia.game.sdk.BzSDK;
import com.fensatia.gamesdk.connect.BzControlCenter;
import com.wwhyxiaomi.Payment;
import com.wwhyxiaomi.User;
import com.wwhyxiaomi.entity.OrderInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppTestCase {

    /**
     * Kept so the lifecycle test can walk the same activity through further states.
     */
    private ActivityController<MainActivity> controller;

    /** Starts the demo with its permissions granted and waits for the SDK's init. */
    private MainActivity start() throws Exception {
        // Granted before setup, so the init success log can appear without
        // onRequestPermissionsResult being called.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Attached after setup, so events reported before this point are not recorded and the
        // waits below count only later ones.
        BzSDK.getInstance().setSDKListener(recorder);
        waitFor("init", () -> logged("fensatia", "fensatia sdk init success") != null);
        return controller.get();
    }

    private void login(MainActivity activity, int logins) throws Exception {
        activity.findViewById(R.id.bt_login).performClick();
        // logins is the running total, so the second call waits for tokens to reach 2, not 1.
        waitFor("login " + logins, () -> tokens.size() == logins);
    }

    private void answerPermissions(int result) {
        // Nothing is granted here, so setup leaves a pending request that this method answers by
        // hand.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestedPermissions.length);
        // Both entries get the same result: 0 for granted, -1 for denied.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result, result});
        // Idling runs whatever the permission result posted to the main thread before the log is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void startAsksForPermissionsAndInitialisesOnceGranted() {
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        assertNotNull(logged("fensatia", "fensatia sdk init success"));
    }

    @Test
    public void deniedPermissionsLeaveTheSdkUninitialised() {
        answerPermissions(PackageManager.PERMISSION_DENIED);
        // The prefix without success or fail covers both outcomes, so neither may be logged.
        assertNull(logged("fensatia", "fensatia sdk init"));
        assertNull(logged("ChannelSdk", "onCreate"));
    }

    @Test
    public void loginGetsTheServersUserAndRealNameAndASecondLoginSwitchesAccount() throws Exception {
        MainActivity activity = start();
        login(activity, 1);
        assertTrue(tokens.get(0).isSuc());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_pay).getVisibility());
        // The SDK's current user equals the token that was delivered to the listener.
        assertEquals(tokens.get(0), BzSDK.getInstance().getUser());
        waitFor("real name", () -> realNames.size() == 1);
        assertTrue(realNames.get(0).isRealName());

        login(activity, 2);
        // A second login yields a token with a different uid rather than the first one again.
        assertNotEquals(tokens.get(0).getUid(), tokens.get(1).getUid());
    }

    @Test
    public void logoutGivesNineWhenNobodyIsSignedInAndEightThenAFreshLogin() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.bt_logout).performClick();
        // Logout with nobody signed in reports 9, and a login follows that brings the first token.
        waitFor("9, then the demo's login", () -> codes.contains(9) && tokens.size() == 1);

        activity.findViewById(R.id.bt_logout).performClick();
        // With a user signed in, logout reports 8, and a fresh login follows with a new access
        // token.
        waitFor("8, then a fresh login", () -> codes.contains(8) && tokens.size() == 2);
        assertNotEquals(tokens.get(0).getAccess_token(), tokens.get(1).getAccess_token());
        assertEquals(tokens.get(1), BzSDK.getInstance().getUser());
    }

    @Test
    public void roleButtonTellsTheChannelOfANewRole() throws Exception {
        MainActivity activity = start();
        login(activity, 1);
        activity.findViewById(R.id.bt_role).performClick();
        assertTrue(User.getInstance().isRoleCreated());
        // The role name set by the demo's role button is the one the channel's User now holds.
        assertEquals("测试名字", User.getInstance().getGameRoleInfo().getGameRoleName());
    }

    @Test
    public void payTakesTheServersOrderAndTheChannelsAnswer() throws Exception {
        MainActivity activity = start();
        login(activity, 1);
        activity.findViewById(R.id.bt_pay).performClick();
        // Without setPaying the channel reports 11, yet the order it received already carries the
        // server's order id.
        waitFor("unpaid", () -> codes.contains(11));
        OrderInfo order = Payment.getInstance().getLastOrder();
        assertEquals(BzControlCenter.getInstance().getOrder().getOrder_id(), order.getCpOrderID());
        assertEquals(1, order.getCount()); // 0.01 x WG_RATIO 100

        // Makes the channel answer the next pay as paid, which the SDK reports as 10; that second
        // pay brings a new order id.
        Payment.getInstance().setPaying(true);
        activity.findViewById(R.id.bt_pay).performClick();
        waitFor("paid", () -> codes.contains(10));
        assertNotEquals(order.getCpOrderID(), Payment.getInstance().getLastOrder().getCpOrderID());
    }

    @Test
    public void payWithNobodySignedInIsRefusedBeforeTheChannel() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.bt_pay).performClick();
        waitFor("refused", () -> codes.contains(11));
        // No order reached the channel, so the 11 for this refusal comes from the SDK alone.
        assertNull(Payment.getInstance().getLastOrder());
    }

    @Test
    public void backKeyExitsWith36AndShowsTheExitDialog() throws Exception {
        MainActivity activity = start();
        // The back key is consumed and returns true; the volume key below is not handled and
        // returns false.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // 36 is reported during onKeyDown itself, with no looper idle in between.
        assertTrue(codes.contains(36));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("模拟游戏退出确认框", shadowOf(dialog).getTitle());
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void activityEventsReachTheChannelSdk() throws Exception {
        start();
        // Walks the activity through every callback at least once, with newIntent between resume
        // and pause, so each name below appears in the ChannelSdk log.
        controller.pause().stop().restart().start().resume().newIntent(new Intent()).pause().stop().destroy();
        for (String event : new String[]{"onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart",
                "onNewIntent", "onDestroy"}) {
            assertNotNull(event, logged("ChannelSdk", event));
        }
    }
}

/*
 * Wraps a runtime permission request around one pending callback. requestPermission answers at
 * once when nothing is missing; otherwise it stores the callback and asks Android with request
 * code 100. onRequestPermissionsResult, called from BzAPI, then settles that callback once.
 */
package com.fensatia.gamesdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks Android for the permissions that a game needs and tells it whether all were granted.
 */
public class PermissionsUtils {

    private static final int REQUEST_CODE = 100;

    private static PermissionsUtils instance;
    /**
     * Only one request is tracked; a second request made before the first answer replaces the
     * first callback, which then never hears back.
     */
    private IPermissionsResult permissionsResult;

    private PermissionsUtils() {

    }

    public static PermissionsUtils getInstance() {
        if (instance == null) {
            instance = new PermissionsUtils();
        }
        return instance;
    }

    public boolean lacksPermissions(Activity activity, String[] permissions) {
        // An empty list lacks nothing, so the request passes at once.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public void requestPermission(Activity activity, String[] permissions, IPermissionsResult result) {
        if (!lacksPermissions(activity, permissions)) {
            result.passPermissions();
            return;
        }
        permissionsResult = result;
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode != REQUEST_CODE || permissionsResult == null) {
            return;
        }
        IPermissionsResult result = permissionsResult;
        // Cleared before the callback runs, so a callback that starts a new request keeps its new
        // pending entry, and a repeated answer is ignored.
        permissionsResult = null;
        // An empty answer means the request was cancelled.
        boolean granted = grantResults.length > 0;
        // Every permission must be granted: results of [0, -1] give false and lead to
        // forbidPermissions.
        for (int grantResult : grantResults) {
            granted &= grantResult == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            result.passPermissions();
        } else {
            result.forbidPermissions();
        }
    }

    public interface IPermissionsResult {

        void passPermissions();

        void forbidPermissions();
    }
}

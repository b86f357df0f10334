/*
 * Declares one method per Activity callback of the same name and parameters, so a plugin can
 * follow the host activity's lifecycle, results and permission answers.
 */
package com.fensatia.game.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The activity events that BzSDK relays to the plugins.
 */
public interface BzActivityCallback {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onCreate(Bundle savedInstanceState);

    void onDestroy();

    void onNewIntent(Intent newIntent);

    void onPause();

    /**
     * Gets the same three arrays as the activity, where each grantResults entry matches the
     * permission at the same index.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onResume();

    void onSaveInstanceState(Bundle outState);

    void onStart();

    void onStop();

    void onWindowFocusChanged(boolean hasFocus);
}

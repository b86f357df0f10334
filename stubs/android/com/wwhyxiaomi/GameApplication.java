// Stand-in for the channel SDK (sign-in and billing service), written from its callers in this project.
package com.wwhyxiaomi;

import android.app.Application;

/**
 * The channel's Application, which the game's Application extends.
 */
public class GameApplication extends Application {
}

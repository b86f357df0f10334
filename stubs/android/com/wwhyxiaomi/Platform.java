// Stand-in for the channel SDK (sign-in and billing service), written from its callers in this project.
package com.wwhyxiaomi;

import com.wwhyxiaomi.notifier.ExitNotifier;
import com.wwhyxiaomi.notifier.InitNotifier;
import com.wwhyxiaomi.notifier.LoginNotifier;
import com.wwhyxiaomi.notifier.LogoutNotifier;
import com.wwhyxiaomi.notifier.PayNotifier;
import com.wwhyxiaomi.notifier.SwitchAccountNotifier;

/**
 * Holds the game's notifiers and the orientation; the other channel classes report through it.
 */
public class Platform {

    private static Platform instance;
    private boolean landscape;
    InitNotifier initNotifier;
    LoginNotifier loginNotifier;
    LogoutNotifier logoutNotifier;
    SwitchAccountNotifier switchAccountNotifier;
    PayNotifier payNotifier;
    ExitNotifier exitNotifier;

    public static Platform getInstance() {
        if (instance == null) {
            instance = new Platform();
        }
        return instance;
    }

    public void setIsLandScape(boolean landscape) {
        this.landscape = landscape;
    }

    /**
     * This channel shows no exit dialog of its own.
     */
    public boolean isShowExitDialog() {
        return false;
    }

    public Platform setInitNotifier(InitNotifier notifier) {
        initNotifier = notifier;
        return this;
    }

    public Platform setLoginNotifier(LoginNotifier notifier) {
        loginNotifier = notifier;
        return this;
    }

    public Platform setLogoutNotifier(LogoutNotifier notifier) {
        logoutNotifier = notifier;
        return this;
    }

    public Platform setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
        switchAccountNotifier = notifier;
        return this;
    }

    public Platform setPayNotifier(PayNotifier notifier) {
        payNotifier = notifier;
        return this;
    }

    public Platform setExitNotifier(ExitNotifier notifier) {
        exitNotifier = notifier;
        return this;
    }
}

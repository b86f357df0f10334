// Stand-in for the channel SDK (sign-in and billing service), written from its callers in this project.
package com.wwhyxiaomi;

import android.app.Activity;
import android.util.Log;

import com.wwhyxiaomi.entity.GameRoleInfo;
import com.wwhyxiaomi.entity.UserInfo;

import java.util.UUID;

/**
 * Signs in local accounts: a login while signed in switches to the next account.
 */
public class User {

    private static User instance;
    private int accounts;
    UserInfo current;
    private GameRoleInfo gameRoleInfo;
    private boolean roleCreated;

    public static User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    public void login(Activity activity) {
        Platform platform = Platform.getInstance();
        if (!Sdk.getInstance().inited) {
            platform.loginNotifier.onFailed("-1", "the channel SDK is not initialised");
            return;
        }
        boolean switching = current != null;
        accounts++;
        current = new UserInfo("local" + accounts, "player" + accounts, UUID.randomUUID().toString());
        if (switching) {
            platform.switchAccountNotifier.onSuccess(current);
        } else {
            platform.loginNotifier.onSuccess(current);
        }
    }

    public void logout(Activity activity) {
        if (current == null) {
            Platform.getInstance().logoutNotifier.onFailed("-1", "nobody is signed in");
            return;
        }
        current = null;
        Platform.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo info, boolean isCreate) {
        gameRoleInfo = info;
        roleCreated = isCreate;
        Log.d(Sdk.TAG, (isCreate ? "create role " : "update role ") + info.getGameRoleName()
                + " level " + info.getGameUserLevel() + " vip " + info.getVipLevel());
    }

    public GameRoleInfo getGameRoleInfo() {
        return gameRoleInfo;
    }

    public boolean isRoleCreated() {
        return roleCreated;
    }
}

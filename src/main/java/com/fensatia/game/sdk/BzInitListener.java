/*
 * The game's side of every SDK outcome: most methods get an integer result code, login also gets
 * the token, and BzAPI picks which method to call.
 */
package com.fensatia.game.sdk;

import com.fensatia.game.sdk.verify.BzRealNameInfo;
import com.fensatia.game.sdk.verify.BzToken;

/**
 * What a game implements to hear from the SDK.
 */
public interface BzInitListener {

    // 1：初始化成功，2：初始化失败
    void onInitResult(int code);

    // 10：支付成功，11：支付失败
    void onPayResult(int code);

    // 4：登录成功，5：登录失败
    void onLoginResult(int code, BzToken token);

    // 8：登出成功，9：登出失败
    void onLogoutResult(int code);

    // 36：退出成功，37：退出失败
    void onExitSDK(int code);

    void onRealNameResult(BzRealNameInfo realName);
}

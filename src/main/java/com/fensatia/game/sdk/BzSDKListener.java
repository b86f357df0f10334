/*
 * BzSDK reports through this interface: login tokens, the real-name answer, and other outcomes as
 * a code plus a message, which BzAPI maps to the game's callbacks.
 */
package com.fensatia.game.sdk;

import com.fensatia.game.sdk.verify.BzRealNameInfo;
import com.fensatia.game.sdk.verify.BzToken;

/**
 * Receives what BzSDK fans out: auth tokens, real-name results and result codes.
 */
public interface BzSDKListener {

    void onAuthResult(BzToken token);

    void onRealNameResult(BzRealNameInfo realName);

    void onResult(int code, String msg);
}

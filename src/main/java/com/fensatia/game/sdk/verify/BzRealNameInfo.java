/*
 * Holds one flag, which is false until setRealName is called; BzAPI hands the object to the game's
 * onRealNameResult unchanged.
 */
package com.fensatia.game.sdk.verify;

/**
 * The channel's anti-addiction answer: whether the player is real-name verified.
 */
public class BzRealNameInfo {

    private boolean realName;

    public boolean isRealName() {
        return realName;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }
}

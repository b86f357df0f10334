/*
 * Gson fills the fields from JSON keys with the same names, which is why access_token keeps its
 * underscore; BzAPI turns suc into login code 4 or 5.
 */
package com.fensatia.game.sdk.verify;

/**
 * The SDK server's login: whether it succeeded, its uid and user name, and the access token.
 */
public class BzToken {

    private boolean suc;
    private long uid;
    private String uname;
    private String access_token;

    public boolean isSuc() {
        return suc;
    }

    public long getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getAccess_token() {
        return access_token;
    }
}

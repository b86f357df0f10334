/*
 * Gson fills code and data; any msg in the answer is dropped, because no field takes it.
 */
package com.fensatia.game.sdk.verify;

/**
 * The SDK server's answer to auth: {code, msg, data}.
 */
public class BzTokenBean {

    private int code;
    private BzToken data;

    public int getCode() {
        return code;
    }

    public BzToken getData() {
        return data;
    }
}

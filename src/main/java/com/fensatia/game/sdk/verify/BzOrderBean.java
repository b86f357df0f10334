/*
 * Gson fills code, msg and data from the answer; BzControlCenter accepts the order only when code
 * is 200.
 */
package com.fensatia.game.sdk.verify;

/**
 * The SDK server's answer to an order request: {code, msg, data}.
 */
public class BzOrderBean {

    private int code;
    private String msg;
    private BzOrder data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public BzOrder getData() {
        return data;
    }
}

/*
 * Gson fills order_id from the JSON key of the same name; with no setter, only parsing sets it.
 */
package com.fensatia.game.sdk.verify;

/**
 * An order that the SDK server made for a payment.
 */
public class BzOrder {

    private String order_id;

    public String getOrder_id() {
        return order_id;
    }
}

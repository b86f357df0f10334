// Stand-in for the channel SDK (sign-in and billing service), written from its callers in this project.
package com.wwhyxiaomi;

import android.app.Activity;
import android.util.Log;

import com.wwhyxiaomi.entity.GameRoleInfo;
import com.wwhyxiaomi.entity.OrderInfo;

import java.util.UUID;

/**
 * Billing. It answers unpaid; only a test's own call to setPaying(true) makes it pay.
 */
public class Payment {

    private static Payment instance;
    private boolean paying;
    private OrderInfo lastOrder;

    public static Payment getInstance() {
        if (instance == null) {
            instance = new Payment();
        }
        return instance;
    }

    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    public OrderInfo getLastOrder() {
        return lastOrder;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo gameRoleInfo) {
        lastOrder = order;
        Log.d(Sdk.TAG, "pay " + order.getCpOrderID() + " amount " + order.getAmount() + " count " + order.getCount());
        if (paying) {
            Platform.getInstance().payNotifier.onSuccess(UUID.randomUUID().toString(), order.getCpOrderID(),
                    order.getExtrasParams());
        } else {
            Platform.getInstance().payNotifier.onFailed(order.getCpOrderID(), "unpaid", order.getExtrasParams());
        }
    }
}

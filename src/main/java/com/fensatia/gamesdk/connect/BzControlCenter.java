/*
 * Runs the payment flow: it reads the signed-in user from BzSDK and asks BzProxyImplApi for an
 * order. Only on code 200 does it keep the returned order and call the channel's pay; any other
 * outcome reports 11 through BzSDK.onResult.
 */
package com.fensatia.gamesdk.connect;

import android.app.Activity;

import com.fensatia.game.sdk.BzPayParams;
import com.fensatia.game.sdk.BzSDK;
import com.fensatia.game.sdk.net.BzProxyImplApi;
import com.fensatia.game.sdk.plugin.FensatiaPay;
import com.fensatia.game.sdk.verify.BzOrder;
import com.fensatia.game.sdk.verify.BzOrderBean;
import com.fensatia.game.sdk.verify.BzToken;
import com.fensatia.gamesdk.net.callback.BzHttpCallback;

/**
 * Gets an order from the SDK server before the channel is asked to pay.
 */
public class BzControlCenter {

    private static BzControlCenter instance;
    /**
     * The last order the server granted; each successful order replaces it, and a failed order
     * leaves it as it was.
     */
    private BzOrder order;

    private BzControlCenter() {

    }

    public static BzControlCenter getInstance() {
        if (instance == null) {
            instance = new BzControlCenter();
        }
        return instance;
    }

    public BzOrder getOrder() {
        return order;
    }

    /**
     * The order is asked for the current user; with nobody signed in the server refuses it, and the
     * game gets 11 without the channel being asked.
     */
    public void pay(Activity activity, final BzPayParams params) {
        BzToken user = BzSDK.getInstance().getUser();
        // A missing user gives an empty uid and token rather than null values.
        String uid = user == null ? "" : String.valueOf(user.getUid());
        String accessToken = user == null ? "" : user.getAccess_token();
        BzProxyImplApi.order(uid, accessToken, params, new BzHttpCallback<BzOrderBean>() {
            @Override
            public void onSuccess(BzOrderBean orderBean) {
                if (orderBean.getCode() == 200) {
                    order = orderBean.getData();
                    FensatiaPay.getInstance().pay(params);
                } else {
                    // The server's msg is appended to the message, so a msg of no stock gives
                    // order fail: no stock.
                    BzSDK.getInstance().onResult(11, "order fail: " + orderBean.getMsg());
                }
            }

            @Override
            public void onFailed(String msg) {
                BzSDK.getInstance().onResult(11, "order fail: " + msg);
            }
        });
    }
}

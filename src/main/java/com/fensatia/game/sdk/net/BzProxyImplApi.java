/*
 * Builds a POST form body from an ordered key-value map and sends it on a new thread for each
 * request. The JSON answer is parsed with Gson into the bean class the caller names and delivered,
 * or an error message is delivered instead, through BzSDK.runOnMainThread. auth and order only
 * build the map and pick the URL; post owns the threading and request owns the HTTP exchange.
 */
package com.fensatia.game.sdk.net;

import com.fensatia.game.sdk.BzPayParams;
import com.fensatia.game.sdk.BzSDK;
import com.fensatia.game.sdk.verify.BzOrderBean;
import com.fensatia.game.sdk.verify.BzTokenBean;
import com.fensatia.gamesdk.net.callback.BzHttpCallback;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Requests to the SDK server: form fields posted off the main thread, the JSON answer parsed into
 * its bean and handed to the callback on the main thread.
 */
public class BzProxyImplApi {

    /**
     * In milliseconds, used once as the connect timeout and once as the read timeout; the read
     * timeout limits a wait with no data, not the whole request.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Verifies the channel's login (its JSON in the field token) and gets the SDK's own login.
     */
    public static void auth(String token, BzHttpCallback<BzTokenBean> callback) {
        // A LinkedHashMap keeps the insertion order, so the form fields go out in the order they
        // are put.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("token", token);
        post(BzSDK.getInstance().getAuthURL(), params, BzTokenBean.class, callback);
    }

    /**
     * Asks for an order for the user's payment.
     */
    public static void order(String uid, String accessToken, BzPayParams payParams,
                             BzHttpCallback<BzOrderBean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("app_id", String.valueOf(BzSDK.getInstance().getAppID()));
        params.put("uid", uid);
        params.put("access_token", accessToken);
        // A float turned into text, so 6 yuan posts as 6.0 and 0.1f posts as 0.1.
        params.put("price", String.valueOf(payParams.getPrice()));
        params.put("product_id", payParams.getProductId());
        params.put("product_name", payParams.getProductName());
        params.put("product_desc", payParams.getProductDesc());
        params.put("cp_order_id", payParams.getOrderID());
        params.put("role_id", payParams.getRoleId());
        params.put("role_name", payParams.getRoleName());
        params.put("role_level", String.valueOf(payParams.getRoleLevel()));
        params.put("server_id", payParams.getServerId());
        params.put("server_name", payParams.getServerName());
        params.put("vip", payParams.getVip());
        params.put("extension", payParams.getExtension());
        // The order URL comes from the developer config key BZ_ORDER_URL, while the auth URL comes
        // from BzSDK.getAuthURL.
        post(BzSDK.getInstance().getSDKParams().getString("BZ_ORDER_URL"), params, BzOrderBean.class, callback);
    }

    private static <T> void post(final String url, final Map<String, String> params, final Class<T> type,
                                 final BzHttpCallback<T> callback) {
        // A plain thread for each call keeps the blocking HTTP work off the main thread; requests
        // are not queued, so two calls run at the same time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any failure here (an I/O error, a non-200 status, or JSON that does not
                    // match the type) lands in the catch and becomes onFailed.
                    final T result = new Gson().fromJson(request(url, params), type);
                    BzSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    BzSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // getMessage can be null, which String.valueOf turns into the text
                            // null.
                            callback.onFailed(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }

    private static String request(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // A null value is sent as an empty field rather than left out, so the server always
            // receives every key.
            String value = param.getValue() == null ? "" : param.getValue();
            // Keys and values are URL-encoded as UTF-8: a value of Gold Pack becomes Gold+Pack and
            // an ampersand becomes %26, so no value can split the form.
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(value, "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200, including 201 or 204, throws; a 500 gives an IOException
            // with the message HTTP 500.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs on success and on every exception, releasing the connection either way.
            conn.disconnect();
        }
    }
}

// Stand-in for the channel SDK (sign-in and billing service), written from its callers in this project.
package com.wwhyxiaomi;

import android.app.Activity;

import com.wwhyxiaomi.entity.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channel functions; 105 gives the signed-in account's real-name info. Every local account is a
 * real-name verified adult.
 */
public class Extend {

    private static final int FUNC_REAL_NAME_INFO = 105;
    private static Extend instance;

    public static Extend getInstance() {
        if (instance == null) {
            instance = new Extend();
        }
        return instance;
    }

    public boolean isFunctionSupported(int functionType) {
        return functionType == FUNC_REAL_NAME_INFO;
    }

    public void callFunctionWithParamsCallBack(Activity activity, int functionType, BaseCallBack callBack) {
        UserInfo user = User.getInstance().current;
        if (user == null) {
            callBack.onFailed("-1", "nobody is signed in");
            return;
        }
        JSONObject info = new JSONObject();
        try {
            info.put("uid", user.getUID());
            info.put("age", 18);
            info.put("realName", true);
            info.put("resumeGame", true);
            info.put("other", "");
        } catch (JSONException e) {
            callBack.onFailed("-1", e.getMessage());
            return;
        }
        callBack.onSuccess(info);
    }
}

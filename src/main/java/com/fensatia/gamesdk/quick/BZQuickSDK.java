/*
 * Bridges the game-facing BzSDK layer to a channel SDK made of the Sdk, User, Payment, Platform
 * and Extend singletons. initSDK reads the channel settings from BzSDKParams, registers one
 * notifier per channel event, and registers an activity callback that forwards each lifecycle
 * step; it then starts the channel SDK. The other public methods turn game requests into channel
 * calls. Results come back asynchronously through the notifiers and reach BzSDK as numeric result
 * codes, or as a JSON string for login and account switch. pay depends on ratio, which only
 * initSDK sets.
 */
package com.fensatia.gamesdk.quick;

import android.content.Intent;
import android.util.Log;

import com.fensatia.game.sdk.BzActivityCallbackAdapter;
import com.fensatia.game.sdk.BzPayParams;
import com.fensatia.game.sdk.BzSDK;
import com.fensatia.game.sdk.BzSDKParams;
import com.fensatia.game.sdk.BzUserExtraData;
import com.fensatia.game.sdk.verify.BzRealNameInfo;
import com.fensatia.gamesdk.connect.BzControlCenter;
import com.wwhyxiaomi.BaseCallBack;
import com.wwhyxiaomi.Extend;
import com.wwhyxiaomi.Payment;
import com.wwhyxiaomi.Platform;
import com.wwhyxiaomi.Sdk;
import com.wwhyxiaomi.User;
import com.wwhyxiaomi.entity.GameRoleInfo;
import com.wwhyxiaomi.entity.OrderInfo;
import com.wwhyxiaomi.entity.UserInfo;
import com.wwhyxiaomi.notifier.ExitNotifier;
import com.wwhyxiaomi.notifier.InitNotifier;
import com.wwhyxiaomi.notifier.LoginNotifier;
import com.wwhyxiaomi.notifier.LogoutNotifier;
import com.wwhyxiaomi.notifier.PayNotifier;
import com.wwhyxiaomi.notifier.SwitchAccountNotifier;

import org.json.JSONException;
import org.json.JSONObject;

public class BZQuickSDK {

    /**
     * Created lazily by getInstance on the first call; every later call returns the same object.
     */
    private static BZQuickSDK instance;

    /**
     * Of the channel keys, productCode and productKey are the ones passed to Sdk.init in this
     * class.
     */
    private String productCode;
    private String productKey;
    private String callbackKey;
    private String md5Key;
    /**
     * Orientation flag, handed to Platform before the channel SDK is created.
     */
    private boolean isLandscape;
    /**
     * Multiplier from price to the in-game currency count in pay; it stays 0 until initSDK runs,
     * so a pay before that sends a count of 0.
     */
    private int ratio;

    public static BZQuickSDK getInstance() {
        if (instance == null) {
            instance = new BZQuickSDK();
        }
        return instance;
    }

    /**
     * Params must be read before init, because init passes productCode, productKey and isLandscape
     * on to the channel SDK.
     */
    public void initSDK(BzSDKParams params) {
        getParams(params);
        init();
    }

    /**
     * Copies each channel setting out of the params by a fixed key name, then logs the product
     * code, orientation and ratio.
     */
    private void getParams(BzSDKParams params) {
        productCode = params.getString("ProductCode");
        productKey = params.getString("ProductKey");
        callbackKey = params.getString("Callback_Key");
        md5Key = params.getString("Md5_Key");
        isLandscape = params.getBoolean("isLandscape");
        ratio = params.getInt("WG_RATIO");
        Log.d("fensatia", "productCode: " + productCode);
        Log.d("fensatia", "isLandscape: " + isLandscape);
        Log.d("fensatia", "ratio: " + ratio);
    }

    private void init() {

        // Orientation is set before Sdk.onCreate and Sdk.init, so it is in place when the channel
        // SDK starts.
        Platform.getInstance().setIsLandScape(isLandscape);
        Log.d("fensatia", "checksdk onCreate ");
        Sdk.getInstance().onCreate(BzSDK.getInstance().getContext());
        // Notifiers are registered before Sdk.init below, so the init notifier is already set when
        // initialization starts.
        initQkNotifiers();
        // Each activity lifecycle event that BzSDK reports goes to the matching Sdk method with
        // BzSDK's context; onNewIntent is the exception and passes only the intent.
        BzSDK.getInstance().setActivityCallback(new BzActivityCallbackAdapter() {
            @Override
            public void onStart() {
                Log.d("fensatia", "checksdk onStart ");
                Sdk.getInstance().onStart(BzSDK.getInstance().getContext());
            }

            @Override
            public void onResume() {
                Log.d("fensatia", "checksdk onResume ");
                Sdk.getInstance().onResume(BzSDK.getInstance().getContext());
            }

            @Override
            public void onPause() {
                Log.d("fensatia", "checksdk onPause ");
                Sdk.getInstance().onPause(BzSDK.getInstance().getContext());
            }

            @Override
            public void onRestart() {
                Log.d("fensatia", "checksdk onRestart ");
                Sdk.getInstance().onRestart(BzSDK.getInstance().getContext());
            }

            @Override
            public void onStop() {
                Log.d("fensatia", "checksdk onStop ");
                Sdk.getInstance().onStop(BzSDK.getInstance().getContext());
            }

            @Override
            public void onDestroy() {
                Log.d("fensatia", "checksdk onDestroy ");
                Sdk.getInstance().onDestroy(BzSDK.getInstance().getContext());
            }

            @Override
            public void onNewIntent(Intent newIntent) {
                Log.d("fensatia", "checksdk onNewIntent ");
                Sdk.getInstance().onNewIntent(newIntent);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                Log.d("fensatia", "checksdk onActivityResult ");
                Sdk.getInstance().onActivityResult(BzSDK.getInstance().getContext(), requestCode, resultCode, data);
            }
        });
        Log.d("fensatia", "quick sdk init ");
        // Starts channel initialization with the product code and key; the outcome arrives in the
        // InitNotifier as result code 1 or 2.
        Sdk.getInstance().init(BzSDK.getInstance().getContext(), productCode, productKey);
    }

    //登录
    public void login() {
        // The outcome arrives through the LoginNotifier set in initQkNotifiers, not as a return
        // value.
        Log.d("fensatia", "quick sdk login ");
        User.getInstance().login(BzSDK.getInstance().getContext());
    }

    //注销
    public void logout() {
        // The outcome arrives through the LogoutNotifier as result code 8 or 9.
        Log.d("fensatia", "quick sdk logout ");
        User.getInstance().logout(BzSDK.getInstance().getContext());
    }

    /**
     * 渠道特殊功能
     */
    public void extend() {
        // Function 105 is called only when the channel reports it as supported; otherwise nothing
        // happens and BzSDK gets no real-name result.
        if (Extend.getInstance().isFunctionSupported(105)) {
            Extend.getInstance().callFunctionWithParamsCallBack(BzSDK.getInstance().getContext(), 105, new BaseCallBack() {
                @Override
                public void onSuccess(Object... objects) {
                    // Only a non-empty result is handled, and its first element is cast to
                    // JSONObject.
                    if (objects != null && objects.length > 0) {
                        JSONObject jsonObject = (JSONObject) objects[0];
                        Log.d("json", "==========" + jsonObject.toString());
                        BzRealNameInfo realNameInfo = new BzRealNameInfo();
                        // The keys are read in order, and realName is the only value copied. If
                        // uid, age or realName is missing or has the wrong type, the exception is
                        // swallowed before setRealName runs, so realNameInfo keeps its default
                        // flag. A missing resumeGame or other no longer matters, because realName
                        // was already copied.
                        try {
                            jsonObject.getString("uid");
                            jsonObject.getInt("age");
                            realNameInfo.setRealName(jsonObject.getBoolean("realName"));
                            jsonObject.getBoolean("resumeGame");
                            jsonObject.getString("other");
                        } catch (JSONException e) {

                        }
                        // Runs whether or not parsing succeeded.
                        BzSDK.getInstance().onRealNameResult(realNameInfo);

                    }
                }

                // A failure is ignored, so BzSDK receives no real-name result in that case.
                @Override
                public void onFailed(Object... objects) {

                }
            });
        }
    }


    //提交角色信息
    public void submitExtraData(BzUserExtraData data) {
        Log.d("fensatia", "quick sdk submitExtraData ");
        Log.d("fensatia", "productCode: " + data.toString());
        Log.d("fensatia", "RoleCreateTime: " + data.getRoleCreateTime());
        // Maps the game's role data onto the channel's GameRoleInfo; server ID, balance and gender
        // become strings by concatenation with "".
        GameRoleInfo info = new GameRoleInfo();

        info.setServerID(data.getServerID() + "");
        info.setServerName(data.getServerName());
        info.setGameRoleName(data.getRoleName());
        info.setGameRoleID(data.getRoleID());
        info.setGameUserLevel(data.getRoleLevel());
        info.setVipLevel(data.getVip());
        info.setGameBalance(data.getMoneyNum() + "");
        info.setPartyName(data.getPartyName());
        info.setRoleCreateTime(data.getRoleCreateTime());
        info.setPartyId(data.getPartyID());
        info.setGameRoleGender(data.getRoleGender() + "");
        info.setGameRolePower(data.getPower());
        // The party ID and party name also serve as the party-role ID and name.
        info.setPartyRoleId(data.getPartyID());
        info.setPartyRoleName(data.getPartyName());
        info.setProfessionId(data.getProfessionID());
        info.setProfession(data.getProfessionName());
        info.setFriendlist("无");//用户好友列表

        // Only the data type "create" passes true, marking a new role; any other type, null
        // included, passes false.
        if ("create".equals(data.getDataType())) {
            User.getInstance().setGameRoleInfo(BzSDK.getInstance().getContext(), info, true);
        } else {
            User.getInstance().setGameRoleInfo(BzSDK.getInstance().getContext(), info, false);
        }
    }

    //支付
    public void pay(BzPayParams payParams) {
        Log.d("fensatia", "quick sdk pay ");
        Log.d("fensatia", "setCount： " + payParams.getPrice() * ratio);
        // This role info is built from the pay params, not from the last submitExtraData call, and
        // its party name is left empty.
        GameRoleInfo gameRole = new GameRoleInfo();
        gameRole.setServerID(payParams.getServerId());
        gameRole.setServerName(payParams.getServerName());
        gameRole.setGameRoleName(payParams.getRoleName());
        gameRole.setGameRoleID(payParams.getRoleId());
        gameRole.setGameUserLevel(payParams.getRoleLevel() + "");
        gameRole.setVipLevel(payParams.getVip());
        gameRole.setGameBalance(payParams.getBuyNum() + "");
        gameRole.setPartyName("");

        OrderInfo order = new OrderInfo();
        // The game-side order ID is read from the order currently held by BzControlCenter.
        order.setCpOrderID(BzControlCenter.getInstance().getOrder().getOrder_id());
        order.setGoodsName(payParams.getProductDesc());
        // Count is price times ratio, cast to int. A price of 6 with ratio 10 gives 60. If the
        // product has a fraction, the cast drops it: 6.5 with ratio 3 gives 19.5, which becomes
        // 19.
        order.setCount((int) (payParams.getPrice() * ratio)); //购买数量 游戏中数量（充值订单-即货币，如果有游戏的兑换比例，请自行换算
        // The amount is passed as the unscaled price, unlike count.
        order.setAmount(payParams.getPrice());//支付金额 单位RMB支付货币(即实际需要消耗的人民币)
        order.setGoodsID(payParams.getProductId());
        order.setExtrasParams(payParams.getExtension());

        Log.d("fensatia", "Count： " + order.getCount());
        Log.d("fensatia", "GoodsName： " + order.getGoodsName());
        Log.d("fensatia", "Amount： " + order.getAmount());
        Log.d("fensatia", "orderID： " + BzControlCenter.getInstance().getOrder().getOrder_id());


        // The result comes back through the PayNotifier: 10 on success, and 11 on both cancel and
        // failure.
        Payment.getInstance().pay(BzSDK.getInstance().getContext(), order, gameRole);
    }

    //退出
    public void exit() {
        // When the platform shows its own exit dialog, exit goes through Sdk.exit and ends in the
        // ExitNotifier. Otherwise code 36 is reported at once and the process keeps running.
        if (Platform.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(BzSDK.getInstance().getContext());
        } else {
            BzSDK.getInstance().onResult(36, "exit success");
        }
    }


    // 初始化QK监听
    private void initQkNotifiers() {
        // The setters are chained on the Platform instance. Each notifier turns a channel event
        // into a BzSDK call; failure reasons are logged but not passed on.
        Platform.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                BzSDK.getInstance().onResult(1, "init success");
            }

            @Override
            public void onFailed(String s, String s1) {
                BzSDK.getInstance().onResult(2, "init fail");
            }
        }).setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                Log.d("fensatia", "uid: " + userInfo.getUID());
                Log.d("fensatia", "userName: " + userInfo.getUserName());
                // On login success, BzSDK receives the channel user ID, name and token as one JSON
                // string rather than a result code.
                String result = encodeLoginResult(userInfo.getUID(), userInfo.getUserName(), userInfo.getToken());

                BzSDK.getInstance().onLoginResult(result);
            }

            // A cancelled login reports nothing to BzSDK.
            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(String s, String s1) {
                Log.d("fensatia", "login fail s: " + s);
                Log.d("fensatia", "login fail s1: " + s1);
                BzSDK.getInstance().onResult(5, "login fail");
            }
        }).setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                BzSDK.getInstance().onResult(8, "logout success");
            }

            @Override
            public void onFailed(String s, String s1) {
                Log.d("fensatia", "logout fail s: " + s);
                Log.d("fensatia", "logout fail s1: " + s1);
                BzSDK.getInstance().onResult(9, "logout fail");
            }
        }).setSwitchAccountNotifier(new SwitchAccountNotifier() {

            @Override
            public void onSuccess(UserInfo userInfo) {
                Log.d("fensatia", "uid: " + userInfo.getUID());
                Log.d("fensatia", "userName: " + userInfo.getUserName());
                // An account switch is reported exactly like a fresh login; switch failure is only
                // logged and cancel does nothing.
                String result = encodeLoginResult(userInfo.getUID(), userInfo.getUserName(), userInfo.getToken());
                BzSDK.getInstance().onLoginResult(result);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(String s, String s1) {
                Log.d("fensatia", "switch fail s: " + s);
                Log.d("fensatia", "switch fail s1: " + s1);
            }
        }).setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String s, String s1, String s2) {
                Log.d("fensatia", "pay success s: " + s);
                Log.d("fensatia", "pay success s2: " + s1);
                Log.d("fensatia", "pay success s3: " + s2);
                BzSDK.getInstance().onResult(10, "pay success");
            }

            @Override
            public void onCancel(String s) {
                Log.d("fensatia", "pay cancel s: " + s);
                BzSDK.getInstance().onResult(11, "pay cancel");
            }

            @Override
            public void onFailed(String s, String s1, String s2) {
                Log.d("fensatia", "pay fail s: " + s);
                Log.d("fensatia", "pay fail s1: " + s1);
                Log.d("fensatia", "pay fail s2: " + s2);
                BzSDK.getInstance().onResult(11, "pay fail");
            }
        }).setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                Log.d("fensatia", "exit success ");
                // On a confirmed exit the process ends at once with status 0, so nothing after
                // this runs.
                System.exit(0);
            }

            @Override
            public void onFailed(String s, String s1) {
                // Exit failure reports code 37, and the app keeps running.
                BzSDK.getInstance().onResult(37, "exit fail");
                Log.d("fensatia", "exit fail s: " + s);
                Log.d("fensatia", "exit fail s1: " + s1);
            }
        });
    }

    /**
     * Builds the login payload; for uid "42", name "bob" and token "t1", it yields a JSON object
     * with partner_uid "42", partner_uname "bob" and token "t1".
     */
    private String encodeLoginResult(
            String uid, String username, String token) {
        // With org.json, putting a null value removes the key, so a null uid, name or token leaves
        // that key out of the result.
        JSONObject ext = new JSONObject();
        try {
            ext.put("partner_uid", uid);
            ext.put("partner_uname", username);
            ext.put("token", token);

        } catch (JSONException e) {
            // put throws only for a null name or a non-finite number, and neither can occur with
            // these fixed keys and string values; the object is returned either way.
            e.printStackTrace();
        }
        return ext.toString();
    }


}

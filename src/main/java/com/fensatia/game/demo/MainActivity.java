/*
 * Drives a demo of the game SDK from a single activity. It fixes the screen orientation, checks
 * the phone-state and storage permissions, and only then initializes the SDK through BzAPI. A
 * single listener receives the init, login, logout, payment, exit and real-name results. Four
 * buttons start login, logout, role submission and payment; the last three are made visible when a
 * login reports success. Every lifecycle, result, key and focus override calls its super method
 * first and then hands the same event on to BzAPI.
 */
package com.fensatia.game.demo;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.fensatia.game.sdk.BzInitListener;
import com.fensatia.game.sdk.BzPayParams;
import com.fensatia.game.sdk.BzUserExtraData;
import com.fensatia.game.sdk.verify.BzRealNameInfo;
import com.fensatia.game.sdk.verify.BzToken;
import com.fensatia.gamesdk.BzAPI;
import com.fensatia.gamesdk.utils.PermissionsUtils;

/**
 * 基础 SDK 接入 demo：
 * 1、初始化
 * 2、用户登录（获取用户信息）
 * 3、退出游戏（可选）
 * 4、创建角色
 * 5、支付
 * 6、登出账号（切换账号）
 *
 */

public class MainActivity extends AppCompatActivity {

    /**
     * The three account buttons keep whatever visibility the layout gives them until onLoginResult
     * receives code 4, which makes logout, role and pay visible; nothing here ever hides login.
     */
    private Button login;
    private Button logout;

    private Button pay;
    private Button role;

    //动态权限管理
    private String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE, // 设备信号 必须需要
            Manifest.permission.WRITE_EXTERNAL_STORAGE,    // 读写存储卡
    };


    /**
     * The SDK is initialized on one of two paths: at once when both permissions are already held,
     * or later from passPermissions once they are granted. A refusal reaches forbidPermissions,
     * which only logs, so initSDK is never called on that path.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //配置横竖屏，请配置与自己游戏的横竖屏一致
        BzAPI.getInstance().setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏

        // The version string this returns is not stored or used.
        BzAPI.getInstance().getBzSdkVersion();

        // This must run before initSDK, because the SDK listener's login branch writes to the
        // logout, role and pay fields that initView assigns.
        initView();
        //SDK 初始化。这步很关键，初始化成功之后，后面的流程才能继续
        if (PermissionsUtils.getInstance().lacksPermissions(this, permissions)) {
            Log.e("fensatia", "fensatia sdk 进行权限申请");
            // savedInstanceState is captured by the anonymous callback, so initSDK receives the
            // same bundle whichever branch ends up calling it.
            PermissionsUtils.getInstance().requestPermission(MainActivity.this, permissions, new PermissionsUtils.IPermissionsResult() {
                @Override
                public void passPermissions() {
                    Log.d("fensatia", "fensatia sdk passPermissions success");
                    initSDK(savedInstanceState);
                }

                @Override
                public void forbidPermissions() {
                    Log.d("fensatia", "fensatia sdk forbidPermissions fail");
                }
            });
        } else {
            Log.e("fensatia", "fensatia sdk 权限已全部申请");
            initSDK(savedInstanceState);
        }


    }


    /**
     * Registers the single listener through which the SDK reports back. The listener is an inner
     * class, so it holds this activity and reads its button fields directly.
     */
    private void initSDK(Bundle savedInstanceState) {
        BzAPI.getInstance().initSDK(MainActivity.this, savedInstanceState, new BzInitListener() {
            @Override
            public void onInitResult(int code) {
                // 1：初始化成功，2：初始化失败
                switch (code) {
                    // Codes other than 1 and 2 fall through to default and are ignored. Neither
                    // branch changes the UI, so a failed init shows up only in the log.
                    case 1:
                        Log.d("fensatia", "fensatia sdk init success");
                        break;
                    case 2:
                        Log.d("fensatia", "fensatia sdk init fail");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPayResult(int resultCode) {
                //付款结果
                Log.d("fensatia", "code: " + resultCode);
            }

            /**
             * 3、【必接】 用户登录的结果 SDK 会在用户登录的时候回调这个函数，返回用户登录信息，CODE 为 4 表示登录成功，5 表示登录失败
             * @param code
             */
            @Override
            public void onLoginResult(int code, BzToken result) {
                // Only codes 4 and 5 are acted on. On 4 the three account buttons are revealed,
                // the uid and name are logged, the token is logged only as *** or null, and then
                // the anti-addiction query is started for this activity.
                if (code == 4) {
                    //登录成功  获取用户信息  result中包含登录用户的信息
                    logout.setVisibility(View.VISIBLE);
                    role.setVisibility(View.VISIBLE);
                    pay.setVisibility(View.VISIBLE);
                    Log.d("fensatia", "userID: " + result.getUid());
                    Log.d("fensatia", "userName: " + result.getUname());
                    Log.d("fensatia", "token: " + (result.getAccess_token() != null ? "***" : null));
                    //需要将参数传入游戏demo

                    BzAPI.getInstance().queryAntiAddiction(MainActivity.this);//防沉迷信息
                }

                // A failed login only logs; the buttons stay as they were.
                if (code == 5) {
                    Log.d("fensatia", "login fail");
                    //登录失败
                }
            }

            /**
             * 【必接】 监听用户登出账号的回调
             * @param code
             */
            @Override
            public void onLogoutResult(int code) {
                // 登出后重新调用登录接口
                login(); //这段代码，可以只运行在演示demo中
            }


            // Shows a cancelable dialog with two buttons. Continue does nothing, so the dialog
            // simply closes, and Back also dismisses it because setCancelable is true. Exit
            // finishes the activity and then ends the process with status 0. The code argument is
            // not read.
            @Override
            public void onExitSDK(int code) {
                /**
                 * 需要接入游戏自己的退出对话框，如：继续游戏、退出游戏
                 * demo中使用 系统自带 的退出对话框,仅供参考
                 */
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle("模拟游戏退出确认框");
                builder.setMessage("仅是模拟，需改成游戏对话框");
                builder.setCancelable(true);

                builder.setPositiveButton("继续游戏",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //点击“继续游戏”按钮，不做处理
                            }
                        });

                builder.setNeutralButton("退出游戏",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //点击“退出游戏”按钮的操作函数
                                finish();
                                System.exit(0);

                            }
                        });
                builder.show();
            }

            @Override
            public void onRealNameResult(BzRealNameInfo realname) {
                //实名信息
            }
        });
    }

    /**
     * 2、【必须接入】登录接口，请按照文档将登录放到 合适的位置
     */
    private void login() {
        //调用登录接口
        BzAPI.getInstance().login(MainActivity.this);
    }

    /**
     * 4、【必须接入】登出接口，请按照文档将登出放到 合适的位置
     */
    private void logout() {
        //调用登出接口
        BzAPI.getInstance().logout(MainActivity.this);
    }

    /**
     * Builds one fixed demo order and passes it to BzAPI.pay; the listener's onPayResult above
     * only logs the code it receives.
     */
    private void pay() {
        BzPayParams bzPayParams = new BzPayParams();
        // The price is a float in the currency's main unit, here one hundredth.
        bzPayParams.setPrice(0.01f);
        bzPayParams.setRoleId("1"); //角色 ID
        bzPayParams.setRoleName("测试角色名");//角色名称
        bzPayParams.setRoleLevel(1);//用户等级
        bzPayParams.setServerId("234");//区服 Id
        bzPayParams.setServerName("测试服");//区服名称
        bzPayParams.setProductId("12");// 商品 ID
        bzPayParams.setProductName("元宝");//商品名称
        bzPayParams.setProductDesc("300元宝");//商品描述
        // The order ID is the current time in whole seconds: the long division happens before the
        // string concatenation, so 12345678 ms becomes 12345 and then "12345".
        bzPayParams.setOrderID(System.currentTimeMillis() / 1000 + "");//游戏订单号
        bzPayParams.setVip("vip1");//vip 等级
        bzPayParams.setExtension("1223"); //扩展参数
        BzAPI.getInstance().pay(MainActivity.this, bzPayParams);
    }



    /**
     *  游戏的生命周期管理
     */


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each forwarding override from here on calls super before BzAPI, so the activity's own
        // handling always comes first.
        super.onActivityResult(requestCode, resultCode, data);
        BzAPI.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Submits role data tagged with the type "create". Every value is a fixed demo value, and the
     * button that calls this becomes visible only after a successful login.
     */
    private void createRole() {
        BzUserExtraData extraData = new BzUserExtraData();
        extraData.setDataType("create");
        extraData.setServerID(123);
        extraData.setServerName("测试服");
        extraData.setRoleID("456");
        extraData.setRoleName("测试名字");
        extraData.setRoleLevel("1");
        extraData.setMoneyNum(3000);
        extraData.setRoleCreateTime("asdsdsddsd");
        extraData.setVip("1");
        // Gender is passed as an int, while level and VIP go in as strings.
        extraData.setRoleGender(0);//此处仅为demo示例 传默认值0
        extraData.setPower("18000");
        extraData.setPartyID("1");
        extraData.setPartyName("工会名称");
        extraData.setPartyMasterID("公会会长ID");
        extraData.setPartyMasterName("公会会长名称");
        extraData.setProfessionID("12");
        extraData.setProfessionName("战士");
        BzAPI.getInstance().submitExtendData(extraData);
    }

    /**
     * By default super.onBackPressed finishes the activity, so the SDK is told only after that
     * finish has already been requested.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BzAPI.getInstance().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BzAPI.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BzAPI.getInstance().onDestroy(MainActivity.this);
    }

    /**
     * Returning true consumes the key-down for Back, so only the SDK exit request runs; the
     * framework's own Back handling does not run for that press.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is turned into an SDK exit request instead of the default finish. Other keys keep
        // their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BzAPI.getInstance().exit(MainActivity.this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BzAPI.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BzAPI.getInstance().onPause(MainActivity.this);

    }

    /**
     * The request code and the raw arrays are logged and then passed on to the SDK unchanged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("fensatia", "requestCode: " + requestCode + "permissions: " + permissions + "grantResults: " + grantResults);
        BzAPI.getInstance().onRequestPermissionResult(MainActivity.this, requestCode, permissions, grantResults);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        BzAPI.getInstance().onRestart(MainActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BzAPI.getInstance().onResume(MainActivity.this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        BzAPI.getInstance().onStart(MainActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BzAPI.getInstance().onStop(MainActivity.this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        BzAPI.getInstance().onWindowFocusChanged(hasFocus);
    }


    /**
     * Looks up each button by its ID in activity_main, which onCreate sets just before this runs,
     * and wires its click to the private method with the same purpose.
     */
    private void initView() {
        login = findViewById(R.id.bt_login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        logout = findViewById(R.id.bt_logout);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });


        role = findViewById(R.id.bt_role);
        role.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createRole();
            }
        });

        pay = findViewById(R.id.bt_pay);
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

}

/*
 * Connects an Egret native game to the BzAPI SDK singleton: the game calls these methods with JSON
 * strings, which are parsed into SDK parameter objects, while SDK results arrive through the
 * listener registered in the private initSDK and go back to the game as JSON strings through
 * callExternalInterface. The sdkInitSuccess flag is written by that listener and read by
 * platformLaunch, so initSDK must run before the launch call can report success. The on* methods
 * forward the activity's lifecycle events to the SDK.
 */
package com.game.platform;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import com.fensatia.game.sdk.BzInitListener;
import com.fensatia.game.sdk.BzPayParams;
import com.fensatia.game.sdk.BzUserExtraData;
import com.fensatia.game.sdk.verify.BzRealNameInfo;
import com.fensatia.game.sdk.verify.BzToken;
import com.fensatia.gamesdk.BzAPI;
import com.fensatia.yxxls.MainActivity;
import com.fensatia.yxxls.updateManager.ResourceUtils;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;

public class FensatiaPlatform {
	private EgretNativeAndroid mNativeAndroid;
	private static final String TAG = "JUNHAI_YOUYUN_TEST";
	private MainActivity mainActivity;
	/**
	 * Replaced by the roleName field of each charge message.
	 */
	private String roleName = "test_user_name_in_game";
	
	/**
	 * Stays false until the SDK reports result code 1, and goes back to false on code 2.
	 */
	private boolean sdkInitSuccess = false;
	
	public FensatiaPlatform(EgretNativeAndroid mNativeAndroid,final MainActivity mainActivity) {
		this.mNativeAndroid = mNativeAndroid;
		this.mainActivity = mainActivity;
	}

	public void initSDK() {
		
		// The orientation is set before the SDK is initialised.
		BzAPI.getInstance().setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		BzAPI.getInstance().getBzSdkVersion();
		
		// Passes the activity's saved state Bundle on to the SDK initialisation.
		initSDK(mainActivity.savedInstanceState);
	}

	// 登录
	public void platformLogin(String message) {
		// The message argument is not read; the outcome comes back through onLoginResult.
		BzAPI.getInstance().login(mainActivity);
	}
	
	
	// 注销
	public void platformLogout(String message) {
		this.mainActivity.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            		// Runs on the UI thread; the SDK's exit flow ends in onExitSDK, which
	            		// shows the quit dialog.
	            		BzAPI.getInstance().exit(mainActivity);
	            }
	      });  
	}
	
	public void charge(final String message){
		this.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {				 
				BzPayParams params = new BzPayParams();
				try {
								
					
				            // Every key below must be present, or get throws and the remaining
				            // setters are skipped; roleLevel and money are read through toString,
				            // so either a number or a numeric string is accepted, e.g. "6.00"
				            // becomes price 6.0.
				            JSONObject json = new JSONObject(message);
							
				            String roleID =  (String) json.get("roleID");		
				            roleName =  (String) json.get("roleName");		
				            int roleLevel = Integer.parseInt(json.get("roleLevel").toString());
				            String serverId =  (String) json.get("serverId");
				            String serverName =  (String) json.get("serverName");		 				
						
				            String productId =  (String) json.get("productId");
				            String productName =  (String) json.get("productName");		
				            String productDesc =  (String) json.get("productDesc");	
				            String orderID =  (String) json.get("orderID");
				            String roleVip =  (String) json.get("roleVip");	 
				            String ext =  (String) json.get("ext");	

						    params.setPrice(Float.parseFloat(json.get("money").toString()));

							params.setRoleId(roleID);
							params.setRoleName(roleName);														
							params.setRoleLevel(roleLevel);														
							params.setServerId(serverId);
							params.setServerName(serverName);								
					
							params.setProductId(productId);
							params.setProductName(productName);
							params.setProductDesc(productDesc);
							params.setOrderID(orderID);
							params.setVip(roleVip);
							params.setExtension(ext);

							Log.d(TAG, "test buy" + roleName +":"+ serverId+":");
							
					} catch (Exception e) {
						e.printStackTrace(System.out);
					}

				// This call sits after the catch, so pay runs even when parsing stopped partway
				// and params holds only the fields set so far.
				BzAPI.getInstance().pay(mainActivity, params);
            }
      });  
	}
	
	public void submitUserData(String message) {
		
		try {						
            JSONObject json = new JSONObject(message);	
			if(json  != null ){					
				String  action = (String) json.get("action");
								
				String  actionName = "";
				// Action "0" maps to create, "1" to login and "2" to lvup; any other number leaves
				// actionName empty, and a non-numeric action throws into the catch below.
				if(Integer.parseInt(action) ==  0)
					actionName="create";//创建角色时上传
				else if(Integer.parseInt(action) ==  1)				
					actionName="login";//登录成功时上传
				else if(Integer.parseInt(action) ==  2)				
					actionName="lvup";//升级时上传
								
				String serverID =  (String) json.get("serverID"); 
				String serverName =  (String) json.get("serverName");		
				String roleID =  (String) json.get("roleID");	
				String roleName =  (String) json.get("roleName");	

				// Unlike charge, every field here is cast straight to String, so a JSON number
				// under any of these keys throws a ClassCastException and nothing is submitted.
				String roleLevel =  (String) json.get("roleLevel");	
				String roleVip =  (String) json.get("roleVip");	
				String power =  (String) json.get("power");	
				String partyID =  (String) json.get("partId");	
				String partyName =  (String) json.get("partName");	
				String partyMasterID =  (String) json.get("partLeaderId");	
				String partyMasterName =  (String) json.get("partLeaderName");		
				String moneyNum =  (String) json.get("gold");	
										
				BzUserExtraData data = new BzUserExtraData();
				data.setDataType(actionName);
				// serverID and gold must be integer strings, for example "12", or parseInt throws
				// and the data is not sent.
				data.setServerID(Integer.parseInt(serverID));
				data.setServerName(serverName);
				data.setRoleID(roleID);
				data.setRoleName(roleName);
				data.setRoleLevel(roleLevel);
				data.setMoneyNum(Integer.parseInt(moneyNum));	
				// The creation time is the current moment in milliseconds, sent with every action
				// type and not only with create.
				data.setRoleCreateTime(Long.toString(System.currentTimeMillis()));
				data.setVip(roleVip);
				data.setRoleGender(0);
				data.setPower(power);
				data.setPartyID(partyID);//帮派
				data.setPartyName(partyName);//帮派
				data.setPartyMasterID(partyMasterID);//帮派
				data.setPartyMasterName(partyMasterName);//帮派
				data.setProfessionID("0");//职业
				data.setProfessionName("0");//职业
				BzAPI.getInstance().submitExtendData(data);
				
           	 }
	    }catch (Exception e) {
			e.printStackTrace(System.out);
		}
	}

	
	/**
	 * Ignores its argument and answers at once using the flag as it stands, so it reports fail if
	 * the SDK has not yet called back.
	 */
	public void platformLaunch(String message) {
		String finalMSG;
		
		if(sdkInitSuccess){
			// Built by string concatenation, so a cachePath of /data/cache yields
			// {"status":"ok","preloadPath":"/data/cache" }; quotes or backslashes in the path are
			// not escaped.
			finalMSG = "{\"status\":\"ok\",\"preloadPath\":\"" + mNativeAndroid.config.cachePath + "\" }";
			mNativeAndroid.callExternalInterface("platformLaunchEnd", finalMSG);
		}else{
			finalMSG = "{\"status\":\"fail\"}";
			mNativeAndroid.callExternalInterface("platformLaunchEnd", finalMSG);
		}
	}
	
	/**
	 * Empty, so the game's enterGame call has no effect here.
	 */
	public void enterGame(String message) {

	}

	public void onDestroy() {
		BzAPI.getInstance().onDestroy(mainActivity);
	}

	public void onPause() {
		BzAPI.getInstance().onPause(mainActivity);
	}

	public void onRestart() {
		BzAPI.getInstance().onRestart(mainActivity);
	}

	public void onResume() {
		BzAPI.getInstance().onResume(mainActivity);
	}

	public void onStart() {
		BzAPI.getInstance().onStart(mainActivity);
	}

	public void onStop() {
		BzAPI.getInstance().onStop(mainActivity);
	}
	private void initSDK(Bundle data) {
		BzAPI.getInstance().initSDK(mainActivity, data, new BzInitListener() {
			@Override
			public void onInitResult(int code) {
				// Codes other than 1 and 2 leave the flag unchanged.
				switch (code) {
					case 1:
						//初始化成功
					sdkInitSuccess = true;
						break;
					case 2:
						//初始化失败
					sdkInitSuccess = false;
						break;
				}
			}


			@Override
			public void onPayResult(int code) {
				Log.d("fensatia","code: "+code);
			}


			@Override
			public void onLoginResult(int code,BzToken token) {
				// Code 4 is treated as a successful login and code 5 as a failure; every other
				// code sends nothing to the game.
				if(code == 4){
					Log.d("fensatia","userID: " + token.getUid());
					Log.d("fensatia","userName: " + token.getUname());
					
					String uid =""+token.getUid();
					// The p_id resource must be an integer string, because parseInt throws
					// otherwise and platformLoginEnd is never sent; the resulting JSON carries
					// uid, the access token as sessionId and three resource strings.
					String loginInfo ="{\"status\":\"ok\",\"uid\":\""+uid+"\",\"sessionId\":\""+token.getAccess_token()+"\",\"appId\":\""+Integer.parseInt(ResourceUtils.getString(mainActivity, "p_id"))+"\",\"gameChannelId\":\""+ResourceUtils.getString(mainActivity, "game_channel_id")+"\",\"channelId\":\""+ResourceUtils.getString(mainActivity, "channel_id")+"\" }";
					mNativeAndroid.callExternalInterface("platformLoginEnd", loginInfo);
				}else if(code == 5){
					String loginInfo = "{\"status\":\"fail\"}";

					mNativeAndroid.callExternalInterface("platformLoginEnd", loginInfo);
				}
			}

			
			@Override
			public void onExitSDK(int code) {				
				// Shown for every exit code; mainActivity must still be a live activity.
				AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
					builder.setTitle("提示");
					builder.setMessage("是否退出游戏");
					builder.setCancelable(true);
					builder.setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {


						@Override
						public void onClick(DialogInterface dialog, int which) {
							//点击继续游戏后,不用做什么
							
						}
					});

					// Only the neutral button ends the game; the positive button and a cancel just
					// close the dialog.
					builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {


						@Override
						public void onClick(DialogInterface dialog, int which) {
							//点击退出游戏后，退出游戏并退出进程
							mainActivity.finish();

							// Finishing the activity alone would leave the process running, so the
							// process is also ended with status 0.
							System.exit(0);
						}
					});
					builder.show();
			}


			@Override
			public void onLogoutResult(int code) {
				// Code 8 starts a fresh login right away, and its result again goes through
				// onLoginResult.
				if(code == 8){
					//注销后重新登陆
					BzAPI.getInstance().login(mainActivity);
				}
			}


			@Override
			public void onRealNameResult(BzRealNameInfo info) {
				// The result is only logged; nothing is passed back to the game.
				if(info!=null){
					Log.d("fensatia","isRealName: " + info.isRealName());
				}
			}

		});
	}
}

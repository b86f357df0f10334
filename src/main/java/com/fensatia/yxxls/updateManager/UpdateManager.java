/*
 * Checks a remote XML descriptor at startup for a newer app version, then either starts the game
 * or sends the user to an update link. The constructor reads the descriptor address from a string
 * resource, and checkUpdate runs ConnectUpdateSiteThread. That thread parses the descriptor into
 * mHashMap, copies its values into the public static fields and posts a what-code to mHandler. The
 * handler runs on the thread that built this object and turns each code into UI: a notice dialog,
 * the game start or an exit alert. A separate download path streams an APK to external storage,
 * reports progress through the same handler and then opens the installer.
 */
package com.fensatia.yxxls.updateManager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fensatia.yxxls.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class UpdateManager {
	private static final String TAG = "UpdateManager";
	/* 是否使用WebView启动游戏 */
	public static boolean IS_WEBVIEW;
	/* 游戏链接缓存 */
	public static String GAME_URL;
	/* 是否开启检测服 */
	public static boolean IS_CHECK = true;
	/* 检测服链接缓存 */
	public static String CHECK_URL = "";
	/* 是否开启测试服 */
	public static boolean IS_TEST = false;
	/* 测试服链接缓存 */
	public static String TEST_URL = "";
	/* 游戏版本 */
	public static int REMOTE_GAME_VERSION = 100;
	/* zip地址缓存 */
	public static String ZIP_URL;
	/* 应用市场地址 */
	public static String APK_URL;
	/* 下载中 */
	private static final int DOWNLOAD = 1;
	/* 下载结束 */
	private static final int DOWNLOAD_FINISH = 2;
	// 有新版本
	private static final int HAS_UPDATE = 3;
	// 不需要更新
	private static final int NO_NEED_UPDATE = 4;
	// url错误
	private static final int URL_ERROR = 5;
	// IO异常
	private static final int IO_ERROR = 6;
	// apk路径不存在
	private static final int APK_NOT_FOUND = 7;
	// 读取XML的链接
	private static String UPDATE_URL;

	// 记录进度条数量
	private int progress;
	// 是否取消更新
	private boolean cancelUpdate = false;

	private Context mContext;
	// 更新进度条
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;
	private String mSavePath;
	// 服务器软件版本
	HashMap<String, String> mHashMap;

	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * constructs UpdateManager, and that thread must have one; the worker threads reach the UI
	 * only by posting what-codes here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DOWNLOAD:
				// 更新进度条
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				// 安装文件
				installApk();
				break;
			case HAS_UPDATE:
				// 有新版本
				Log.i(TAG, "Has update");
				// 显示提示对话框
				showNoticeDialog();
				break;
			case NO_NEED_UPDATE:
				// 不需要更新,直接开始游戏
				Log.i(TAG, "No update");
				// Starts the game with the static fields as last set; when the descriptor parsed
				// to null they still hold their initial values, such as IS_CHECK true and
				// REMOTE_GAME_VERSION 100.
				MainActivity.ins.startGame(IS_WEBVIEW);
				break;
			case URL_ERROR:
				// url错误,结束
				Log.i(TAG, "URL_ERROR");
				showExitAlert(ResourceUtils.getStringId(MainActivity.ins,
						"soft_update_apk_url_not_ok"));
				break;
			case IO_ERROR:
				// 读取错误,结束
				Log.i(TAG, "IO_ERROR");
				showExitAlert(ResourceUtils.getStringId(MainActivity.ins,
						"soft_update_apk_io_error"));
				break;
			case APK_NOT_FOUND:
				// apk路径错误,结束
				Log.i(TAG, "APK_NOT_FOUND");
				showExitAlert(ResourceUtils.getStringId(MainActivity.ins,
						"soft_update_apk_not_existed"));
				break;
			default:
				break;
			}
		};
	};

	public UpdateManager(Context context) {
		this.mContext = context;
		readUpdateApkConfig();
	}

	/**
	 * 检测软件更新
	 */
	public void checkUpdate() {
		new ConnectUpdateSiteThread().start();
	}

	/**
	 * 显示软件更新对话框
	 */
	private void showNoticeDialog() {
		// 构造对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(ResourceUtils.getStringId(MainActivity.ins,
				"soft_update_title"));
		builder.setMessage(ResourceUtils.getStringId(MainActivity.ins,
				"soft_update_info_4store"));
		// 确定更新
		builder.setPositiveButton(
				ResourceUtils.getStringId(MainActivity.ins, "tip_ok"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// APK_URL holds the descriptor's apkUrl value, or the text "null" when
						// that key was absent, because String.valueOf turns a null reference into
						// that text.
						Uri uri = Uri.parse(APK_URL);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						// 假如有应用能打开该链接就启动它,不存在则提示
						if (intent.resolveActivity(MainActivity.ins
								.getPackageManager()) != null) {
							MainActivity.ins.startActivity(intent);
						} else {
							Toast.makeText(
									MainActivity.ins,
									ResourceUtils
											.getStringId(MainActivity.ins,
													"soft_update_apk_url_not_ok"),
									Toast.LENGTH_SHORT).show();
						}
						// The app exits whether or not an activity was opened, so neither button
						// of this dialog leads on into the game.
						MainActivity.ins.finish();
						System.exit(0);
					}
				});
		// 退出
		builder.setNegativeButton(
				ResourceUtils.getStringId(MainActivity.ins, "tip_quit"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 结束程序
						MainActivity.ins.finish();
						System.exit(0);
					}
				});
		Dialog noticeDialog = builder.create();
		// 使点击对话框外意外不消失对话框
		noticeDialog.setCanceledOnTouchOutside(false);
		noticeDialog.show();
	}

	/**
	 * 显示软件下载对话框
	 */
	private void showDownloadDialog() {
		// 构造软件下载对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(ResourceUtils.getStringId(mContext, "soft_updating"));
		// 给下载对话框增加进度条
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(
				ResourceUtils.getLayoutId(mContext, "softupdate_progress"),
				null);
		// mProgress is assigned only here, so the DOWNLOAD handler case needs this dialog to have
		// been shown before any progress arrives.
		mProgress = v.findViewById(ResourceUtils.getId(mContext,
				"update_progress"));
		builder.setView(v);
		// 取消更新
		builder.setNegativeButton(
				ResourceUtils.getStringId(mContext, "tip_cancel"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 设置取消状态
						cancelUpdate = true;
						// 结束APP
						MainActivity.ins.finish();
						System.exit(0);

					}
				});
		mDownloadDialog = builder.create();
		// 使点击对话框外意外不消失对话框
		mDownloadDialog.setCanceledOnTouchOutside(false);
		// The dialog is shown before downloadApk starts the thread, so the progress bar exists
		// before the first DOWNLOAD message is handled.
		mDownloadDialog.show();
		// 下载文件
		downloadApk();
	}

	/**
	 * alertString is a string resource id, which setMessage(int) resolves; the only button quits
	 * the process.
	 */
	private void showExitAlert(int alertString) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(ResourceUtils.getStringId(mContext,
				"soft_update_title"));
		builder.setMessage(alertString);
		// 结束
		builder.setNegativeButton(
				ResourceUtils.getStringId(mContext, "tip_quit"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 结束APP
						MainActivity.ins.finish();
						System.exit(0);
					}
				});
		Dialog exitDialog = builder.create();
		// 使点击对话框外意外不消失对话框
		exitDialog.setCanceledOnTouchOutside(false);
		exitDialog.show();
	}

	/**
	 * 下载apk文件
	 */
	private void downloadApk() {
		Log.i(TAG, "Start download thread...");
		new DownloadApkThread().start();
	}

	/**
	 * 下载apk文件线程
	 */
	private class DownloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				// 判断SD卡是否存在,并且有读写权限
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// 路径 为如：/mnt/sdcard/包名
					String sdpath = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/";
					// The APK goes into a folder named after the package at the external storage
					// root, and installApk later rebuilds the same path from mSavePath and the
					// descriptor's name entry.
					mSavePath = sdpath + MainActivity.ins.getPackageName();
					Log.i(TAG, "mSavePath = " + mSavePath);
					// The download address and the file name come from the descriptor entries url
					// and name, so ConnectUpdateSiteThread must have filled mHashMap first.
					URL url = new URL(mHashMap.get("url"));
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					Log.i(TAG, "Ready to write file ...");
					File file = new File(mSavePath);
					if (!file.exists()) {
						Log.i(TAG, "file is not existed = " + file.getPath());
						file.mkdirs();
					}
					File apkFile = new File(mSavePath, mHashMap.get("name"));
					if (!apkFile.exists()) {
						Log.i(TAG,
								"file is not existed = " + apkFile.getPath());
						apkFile.createNewFile();
					}
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					byte buf[] = new byte[1024];
					// Each pass reads up to 1024 bytes and posts a DOWNLOAD update before writing;
					// a read of zero or less ends the loop with DOWNLOAD_FINISH, and the cancel
					// flag is checked only after a write.
					do {
						int numread = is.read(buf);
						// Progress is the share of the content length read so far, truncated to a
						// whole percent: 512000 of 1024000 bytes gives (512000 / 1024000f) * 100 =
						// 50.
						count += numread;
						// 计算进度条的比例位置
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						mHandler.sendEmptyMessage(DOWNLOAD);
						if (numread <= 0) {
							// 下载完成
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);// 点击取消就停止下载.
					fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(URL_ERROR);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(IO_ERROR);
			}
			// 取消下载对话框显示
			mDownloadDialog.dismiss();
		}
	};

	/**
	 * 连接读取XML文件线程
	 */
	private class ConnectUpdateSiteThread extends Thread {

		@Override
		public void run() {
			HttpURLConnection conn = null;
			try {

				// 获取当前软件版本
				int versionCode = getVersionCode(mContext);
				// 把version.xml放到网络上，然后获取文件信息
				String urlAddress = UPDATE_URL + "?v="
						+ System.currentTimeMillis();
				// The timestamp query parameter gives each check a distinct address, so no earlier
				// response to the same address can be reused for it.
				URL url = new URL(urlAddress);
				Log.i(TAG, "Connecting " + urlAddress);
				// 创建连接
				conn = (HttpURLConnection) url
						.openConnection();
				InputStream is = conn.getInputStream();
				// 解析XML文件
				ParseXmlService service = new ParseXmlService();
				// A null result counts as no update: the game starts and none of the static fields
				// are touched.
				mHashMap = service.parseXml(is);
				if (null != mHashMap) {
					// Integer.valueOf throws NumberFormatException when version or gameVersion is
					// missing or not numeric, and the catch below turns that into the
					// network-failure dialog; Boolean.valueOf reads anything other than "true", in
					// any letter case, as false.
					int serverVersion = Integer.valueOf(mHashMap.get("version"));
					GAME_URL = String.valueOf(mHashMap.get("gameUrl"));
					APK_URL = String.valueOf(mHashMap.get("apkUrl"));
					IS_WEBVIEW = Boolean.valueOf(mHashMap.get("isWebView"));
					ZIP_URL = String.valueOf(mHashMap.get("zipUrl"));
					IS_CHECK = Boolean.valueOf(mHashMap.get("isCheck"));
					CHECK_URL = String.valueOf(mHashMap.get("checkUrl"));
					IS_TEST = Boolean.valueOf(mHashMap.get("isTest"));
					TEST_URL = String.valueOf(mHashMap.get("testUrl"));
					REMOTE_GAME_VERSION = Integer.valueOf(mHashMap
							.get("gameVersion"));
					// Only a strictly higher server version leads to the update dialog: server 5
					// against local 4 posts HAS_UPDATE, while an equal or lower one posts
					// NO_NEED_UPDATE.
					Log.i(TAG, "Remote app version : " + serverVersion
							+ ", local version : " + versionCode);
					// 版本判断
					if (serverVersion > versionCode) {
						// 有新版本
						Log.i(TAG, "Has new version, need update");
						mHandler.sendEmptyMessage(HAS_UPDATE);
					} else { // 不需要更新
						mHandler.sendEmptyMessage(NO_NEED_UPDATE);
					}
				} else {
					mHandler.sendEmptyMessage(NO_NEED_UPDATE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Every failure, including one while parsing, ends in showTip, which must hand off
				// to the UI thread because this code runs on the worker.
				showTip();
			} finally {
				// conn is still null when the failure happened before openConnection, such as a
				// bad address.
				if (conn != null) {
					// also closes the input stream
					conn.disconnect();
				}
			}
		}
	};

	/**
	 * 上网失败提示框
	 */
	private void showTip() {
		MainActivity.ins.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("重要提示");
				builder.setMessage("您当前的网络不稳定,获取更新版本文件失败,请稍后再试!");
				// Not cancelable, so the back key cannot dismiss it and the only way out is the
				// button that exits the process.
				builder.setCancelable(false);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MainActivity.ins.finish();
						System.exit(0);
					}
				});
				builder.show();
			}
		});
	}

	/**
	 * 获取软件版本号
	 */
	private int getVersionCode(Context context) {
		// Stays 0 when the lookup fails, so any positive server version then counts as newer.
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode 的版本
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 下载完成打开安装文件
	 */
	private void installApk() {
		// Runs on the handler's thread after DOWNLOAD_FINISH and rebuilds the path instead of
		// receiving it, so mSavePath and the name entry must not change between download and
		// install.
		File apkfile = new File(mSavePath, mHashMap.get("name"));
		if (!apkfile.exists()) {
			// 文件不存在,弹出提示
			mHandler.sendEmptyMessage(APK_NOT_FOUND);
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		// The file URI together with the package-archive MIME type is how the ACTION_VIEW intent
		// asks the system to install the downloaded file.
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	private void readUpdateApkConfig() {
		// UPDATE_URL is static, so every instance shares the address read from the game_version
		// string resource; it has to be set here before checkUpdate builds the request.
		UPDATE_URL = ResourceUtils.getString(mContext, "game_version");
	}

}

/*
 * Runs a game update screen that decides whether to download a resource zip, fetches it on a
 * background thread, unpacks it beside the download and then launches the game. onCreate reads the
 * URLs, modes and remote version from the launching intent and calls startUpdate. startUpdate
 * either starts the game at once or calls downloadGameRes, whose worker thread calls unzip on
 * success. Every download or unzip failure goes back through startUpdate, which spends a shared
 * retry budget. The stored local version lives under the "config" preferences and is raised to the
 * remote version only after a full unzip.
 */
package com.fensatia.yxxls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fensatia.yxxls.updateManager.ResourceUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class HotUpdate extends Activity {
	private String zipUrl = ""; // 压缩包下载链接
	private String preloadPath = ""; // 预存路径
	private EgretNative nativeAndroid = null; // EgretNativeAndroid
	private String gameUrl = ""; // 游戏链接
	private String checkUrl = ""; // 审核链接
	private String testUrl = ""; // 测试链接
	private boolean isCheck = false; // 是否为审核模式
	private boolean isTest = false; // 是否为测试链接模式

	/**
	 * Read in onCreate from an int extra; compared against the stored local version to decide
	 * whether a download is needed.
	 */
	private long remoteGameVersion = 0; // 远程游戏版本

	private ProgressBar progressBar;
	private TextView textView;
	/**
	 * Retry budget spent by startUpdate. The first call from onCreate leaves 2, so three attempts
	 * in all (2, 1, 0) run before the value reaches -1 and the failure dialog appears.
	 */
	private int count = 3;

	private int screenWidth;
	private int screenHeight;

	/**
	 * Written by the download thread and read by the UI runnables, so the progress bar always
	 * shows the latest byte count.
	 */
	private int curLen = 0;
	private String text;

	static GameLaunch gameLaunch;

	/**
	 * Picks the test URL only when the installed version is newer than the remote one and test
	 * mode is on. For example, local 12, remote 10 and isTest gives true; local 10, remote 10
	 * gives false.
	 */
	private boolean checkIsTest() {
		long localVersion = getLocalGameVersion();
		// A stored value of 0 means nothing has been saved yet, so the packaged "gameVersion"
		// string resource seeds the preference once.
		if (localVersion == 0) {
			String versionStr = ResourceUtils
					.getString(MainActivity.ins, "gameVersion");
			localVersion = Integer.parseInt(versionStr);
			setLocalGameVersion(localVersion);
		}
		if (localVersion > remoteGameVersion && isTest) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true only when the remote version is strictly newer. For example, local 5 and remote
	 * 6 triggers a download, while equal versions skip it.
	 */
	private boolean checkVersion() {
		long localVersion = getLocalGameVersion();
		if (localVersion == 0) {
			String versionStr = ResourceUtils
					.getString(MainActivity.ins, "gameVersion");
			localVersion = Integer.parseInt(versionStr);
			setLocalGameVersion(localVersion);
		}
		if (localVersion < remoteGameVersion) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns false for a missing path and otherwise dispatches on file versus directory.
	 */
	private boolean delete(String delDir) {
		File delFile = new File(delDir);
		if (!delFile.exists()) {
			return false;
		} else if (delFile.isFile()) {
			return deleteSingleFile(delDir);
		} else {
			return deleteDirectory(delDir);
		}
	}

	/**
	 * Deletes depth first, removing children before the directory itself, and stops at the first
	 * child that cannot be removed.
	 */
	private boolean deleteDirectory(String dir) {
		if (!dir.endsWith(File.separator)) {
			dir = dir + File.separator;
		}
		File dirFile = new File(dir);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		boolean flag = true;
		// listFiles returns null when the directory cannot be listed, so this loop assumes a
		// readable directory.
		File[] files = dirFile.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				flag = deleteSingleFile(files[i].getAbsolutePath());
				if (!flag) {
					break;
				}
			} else if (files[i].isDirectory()) {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag) {
					break;
				}
			}
		}
		if (!flag) {
			Log.e("--Method--", "删除目录失败！");
			return false;
		}
		if (dirFile.delete()) {
			Log.e("--Method--", "Copy_Delete.deleteDirectory: 删除目录" + dir + "成功！");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns false both when the path is not an existing regular file and when the delete call
	 * fails.
	 */
	private boolean deleteSingleFile(String path) {
		File file = new File(path);
		if (file.exists() && file.isFile()) {
			if (file.delete()) {
				Log.e("--Method--", "Copy_Delete.deleteSingleFile: 删除单个文件" + path
						+ "成功！");
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	private void downloadGameRes(final String zipUrl, String targetDir) {
		// Any earlier game.zip is removed first because the stream below opens in append mode and
		// would otherwise add new bytes after old ones.
		final String targetPath = targetDir + "game.zip";
		deleteSingleFile(targetPath);
		final File zipFile = new File(targetPath);
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				InputStream inputStream = null;
				FileOutputStream fileOutputStream = null;
				HttpURLConnection httpConnection = null;
				boolean isSucceeded = false;
				try {
					URL downloadUrl = new URL(zipUrl);
					httpConnection = (HttpURLConnection) downloadUrl
							.openConnection();
					httpConnection.setConnectTimeout(30000);
					httpConnection.setReadTimeout(30000);
					int responseCode = httpConnection.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK) {
						inputStream = httpConnection.getInputStream();
						fileOutputStream = new FileOutputStream(zipFile,
								true);
						byte[] buffer = new byte[4096];
						int readLen = 0;

						// getContentLength is -1 when the server sends no length, so both the bar
						// maximum and the percentage depend on it.
						int length = httpConnection.getContentLength();
						curLen = 0;
						progressBar.setMax(length);
						while (-1 != (readLen = inputStream.read(buffer))) {
							fileOutputStream.write(buffer, 0, readLen);

							curLen += readLen;
							String downText = ResourceUtils.getString(
									MainActivity.ins, "down_text");
							// Without a content length the percentage is left out.
							text = downText + (length > 0
									? String.format("%.1f", curLen * 1.0f
											/ length * 100) + "%" : "");
							// Views may only be touched on the main thread, so each chunk posts
							// its progress there.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										setUI(curLen, text);
									} catch (Exception e) {
										e.printStackTrace(System.out);
									}
								}
							});
						}
						isSucceeded = true;
					}
				} catch (Exception e) {
					// Any network or write error counts as a failed attempt and retries through
					// startUpdate, which may give up instead.
					startUpdate();
					return;
				} finally {
					try {
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
						if (inputStream != null) {
							inputStream.close();
						}
						if (httpConnection != null) {
							httpConnection.disconnect();
						}
					} catch (Exception e) {
						e.printStackTrace();
						startUpdate();
						return;
					}
				}
				// A non-200 response leaves isSucceeded false and is treated as a failure, like an
				// exception.
				if (isSucceeded) {
					unzip(zipFile);
				} else {
					startUpdate();
				}
			}
		};
		new Thread(runnable).start();
	}

	private static String getFileDirByUrl(String url) {
		return url.substring(0, url.lastIndexOf('/') + 1)
				.replaceFirst("://", "/").replace(":", "#0A");
	}

	private static long getZipSize(String strZipPath) {
		long unzipSize = 0;
		try {
			ZipFile zipFile = new ZipFile(strZipPath);
			Enumeration<? extends ZipEntry> entryEnumeration = zipFile.entries();
			ZipEntry zipEntry = null;
			while (entryEnumeration.hasMoreElements()) {
				zipEntry = entryEnumeration.nextElement();
				unzipSize += zipEntry.getSize();
			}
		} catch (IOException e) {
			unzipSize = 0;
		}
		return unzipSize;
	}

	/**
	 * A zero count leaves the bar where it is, so the label can change without resetting progress.
	 */
	private void setUI(int cur_len, String text) {
		if (cur_len > 0) {
			progressBar.setProgress(cur_len);
		}
		textView.setText(text);
	}

	/**
	 * Confirming the dialog closes this screen and MainActivity as well. Cancelling only dismisses
	 * the dialog.
	 */
	private void showQuitTip() {
		AlertDialog.Builder mDialog = new AlertDialog.Builder(HotUpdate.this);
		mDialog.setTitle(ResourceUtils.getStringId(this, "tip_title"));
		mDialog.setPositiveButton(
				ResourceUtils.getStringId(this, "tip_ok"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
						MainActivity.ins.finish();
					}
				});
		mDialog.setNegativeButton(
				ResourceUtils.getStringId(this, "tip_cancel"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		mDialog.setMessage(ResourceUtils.getStringId(this, "quit_tip_content"));
		mDialog.create().show();
	}

	private void startGame() {
		if (checkIsTest()) {
			gameLaunch.startGame(testUrl);
		} else if (isCheck) {
			gameLaunch.startGame(checkUrl);
		} else {
			gameLaunch.startGame(gameUrl);
		}
	}

	/**
	 * Extracts into the zip's own folder. Any entry error abandons the whole unzip and retries
	 * through startUpdate, so the version is recorded only after every entry is written.
	 */
	private void unzip(File file) {
		String zipPath = file.getAbsolutePath();
		String unZipPath = file.getParent() + "/";
		try (FileInputStream fis = new FileInputStream(zipPath);
				ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis))) {
			ZipEntry zipEnt = null;
			byte[] buffer = new byte[4096];
			int readLength = -1;
			text = ResourceUtils.getString(MainActivity.ins, "unzip_text");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						setUI(curLen, text);
					} catch (Exception e) {
						e.printStackTrace(System.out);
					}
				}
			});
			while ((zipEnt = zis.getNextEntry()) != null) {
				try {
					String strZipPath = zipEnt.getName();
					File zipFileEnt = new File(unZipPath + strZipPath);
					// reject entries that would be written outside the target directory
					String rootPath = new File(unZipPath).getCanonicalPath();
					String entryPath = zipFileEnt.getCanonicalPath();
					if (!entryPath.equals(rootPath)
							&& !entryPath.startsWith(rootPath + File.separator)) {
						throw new IOException("Invalid zip entry: " + strZipPath);
					}
					// Names ending in "/" are directory entries and carry no data.
					if (strZipPath.endsWith("/")) {
						zipFileEnt.mkdirs();
					} else {
						// Parents are created here because zips may list a file before, or
						// without, its directory entry.
						File parent = new File(zipFileEnt.getParent());
						if (!parent.exists()) {
							parent.mkdirs();
						}
						try (FileOutputStream fos = new FileOutputStream(zipFileEnt);
								BufferedOutputStream bos = new BufferedOutputStream(
										fos, buffer.length)) {
							while ((readLength = zis.read(buffer, 0, buffer.length)) != -1) {
								bos.write(buffer, 0, readLength);
							}
							bos.flush();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					startUpdate();
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			startUpdate();
			return;
		}
		// The zip is deleted and the remote version saved only after a full extraction, so an
		// interrupted update is retried on the next launch.
		file.delete();
		setLocalGameVersion(remoteGameVersion);
		finish();
		overridePendingTransition(0, R.anim.anim_exit);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The nested post runs on the main thread after this screen's finish.
						GameLaunch.nativeAndroid.setDelayTime(2000);
						startGame();
					}
				});
			}
		});
	}

	// 获取本地现有游戏版本
	public long getLocalGameVersion() {
		SharedPreferences shared = getSharedPreferences("config",
				MODE_PRIVATE);
		return shared.getLong("localVersion", 0);
	}

	// 获取下载压缩包的路径
	public String getZipUrlInfo() {
		SharedPreferences shared = getSharedPreferences("config",
				MODE_PRIVATE);
		return shared.getString("zipPath", "");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.update_ui);
		overridePendingTransition(R.anim.anim_in, 0);
		gameLaunch = GameLaunch.inst;
		nativeAndroid = GameLaunch.nativeAndroid;
		Intent receive = getIntent();
		preloadPath = receive.getStringExtra("preloadPath");
		zipUrl = receive.getStringExtra("zipUrl");
		gameUrl = receive.getStringExtra("gameUrl");
		checkUrl = receive.getStringExtra("checkUrl");
		testUrl = receive.getStringExtra("testUrl");
		isCheck = receive.getBooleanExtra("isCheck", false);
		isTest = receive.getBooleanExtra("isTest", false);

		// Defaults to 0 when the extra is absent; checkVersion then never sees a newer remote
		// version, so no download starts.
		remoteGameVersion = receive.getIntExtra("gameVersion", 0);

		progressBar = findViewById(R.id.progesss);
		textView = findViewById(R.id.mytextView);
		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER);

		// Makes the first attempt and drops count from 3 to 2.
		startUpdate();
	}

	// 储存下载压缩包的路径
	public void saveZipPathInfo(String zipPath) {
		// Writes through MainActivity's context; preferences with the same name are shared by the
		// whole app, so the getters here read the same store.
		SharedPreferences shared = MainActivity.ins.getSharedPreferences(
				"config", MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString("zipPath", zipPath);
		editor.commit();
	}

	public void setLocalGameVersion(long localVersion) {
		SharedPreferences shared = MainActivity.ins.getSharedPreferences("config",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putLong("localVersion", localVersion);
		editor.commit();
	}

	/**
	 * Entry point for the first attempt and for every retry. Once count drops below zero, this
	 * screen closes and MainActivity shows a dialog that cannot be cancelled and exits the
	 * process.
	 */
	public void startUpdate() {
		count--;
		if (count < 0) {
			finish();
			MainActivity.ins.runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							MainActivity.ins);
					builder.setTitle("重要提示");
					builder.setMessage("您当前的网络不稳定,下载更新包失败,请稍后再试!");
					builder.setCancelable(false);
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									MainActivity.ins.finish();
									System.exit(0);
								}
							});
					builder.show();
				}
			});
		} else {
			// Check mode always skips the version check and any download.
			if (isCheck) {
				finish();
				overridePendingTransition(0, R.anim.anim_exit);
				startGame();
			} else if (checkVersion()) {
				// The download folder is derived from preloadPath plus the game URL, so each game
				// host gets its own folder.
				String dirStr = preloadPath + gameUrl;
				String targetDir = getFileDirByUrl(dirStr);
				File createDir = new File(targetDir);
				if (!createDir.exists()) {
					createDir.mkdirs();
				}
				downloadGameRes(zipUrl, targetDir);
			} else {
				finish();
				overridePendingTransition(0, R.anim.anim_exit);
				startGame();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下键盘上返回按钮
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 退出
			showQuitTip();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}

/*
 * Returns the versionName of the app's own package, looked up through the package manager of
 * MainActivity.ins, and logs it; if the lookup throws NameNotFoundException, an empty string is
 * returned.
 */
package com.fensatia.yxxls.updateManager;

import android.content.pm.PackageManager;
import android.util.Log;

import com.fensatia.yxxls.MainActivity;

/* 版本号管理 */
public class VersionManager {

	/*
	 * @return 获得versionName的值
	 */
	public static String getVersion(String updateVersionPlist) {
		String version = "";
		try {
			version = MainActivity.ins.getPackageManager().getPackageInfo(
					MainActivity.ins.getPackageName(), 0).versionName;
			Log.d("VersionManager", "APK_VERSION = " + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
}

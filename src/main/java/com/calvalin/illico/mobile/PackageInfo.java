/*
 * Looks up this app's own package so callers get its version name and code. If the lookup throws
 * NameNotFoundException, it returns "" and -1 instead.
 */
package com.calvalin.illico.mobile;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageInfo {

	private android.content.pm.PackageInfo packageInfo;
	
	public PackageInfo(final Context context) {
		
		try {
			
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			
		}
	}
	
	public String getVersionName() {
		String versionName = "";
		
		if(packageInfo != null) {
			versionName = packageInfo.versionName;
		}
		
		return versionName;
	}
	
	public int getVersionCode() {
		int versionCode = -1;
		
		if(packageInfo != null) {
			versionCode = packageInfo.versionCode;
		}
		
		return versionCode;
	}
}

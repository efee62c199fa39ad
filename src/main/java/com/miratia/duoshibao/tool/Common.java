package com.miratia.duoshibao.tool;

import android.content.Context;
import android.content.pm.PackageManager;

public class Common {
	/** The installed versionCode of this app, or 0 when it cannot be read. */
	public static int getVerCode(Context context) {
		try {
			// Flag 0 asks only for the basic package info; versionCode comes from the manifest.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}

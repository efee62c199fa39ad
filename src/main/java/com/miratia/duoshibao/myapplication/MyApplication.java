package com.miratia.duoshibao.myapplication;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.miratia.duoshibao.tool.MyCache;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: the shop server's addresses, the logged-in user, and the image loader.
 */
public class MyApplication extends Application {
	/** Base of the shop's API; every call appends its module/action path. */
	public static String URL = "http://www.shop.example/index.php/api/";
	/** Host that image paths (starting with "/") are appended to. */
	public static String URLimg = "http://www.shop.example";
	/** 1 when a user is logged in, 0 otherwise. */
	public static int login = 0;
	/**
	 * Null while nobody is logged in.
	 */
	public static String userId;
	/** The logged-in user's profile (user_id, user_name, nick_name, head_img, ...). */
	public static Map<String, Object> usermsg = new HashMap<String, Object>();

	@Override
	public void onCreate() {
		super.onCreate();
		// This must run before any ImageLoader display call, because the loader throws when used
		// uninitialised. Every display then defaults to memory and disk caching.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(MyCache.cache()).build());
	}
}

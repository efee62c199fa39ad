package com.miratia.duoshibao.tool;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options shared by every image the app loads: kept in memory and on disk.
 */
public class MyCache {
	public static DisplayImageOptions cache() {
		// A new object on every call. With both caches, a repeated image skips the network.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}
}

/*
 * Returns the app's image display options, a new object built by MyCache.cache() on each call.
 */
package com.miratia.duoshibao.d;

import com.miratia.duoshibao.tool.MyCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class DisplayOptions {
	public static DisplayImageOptions defaultOptions() {
		return MyCache.cache();
	}
}

// Plain stand-in for the WeChat SDK (libammsdk), an outside SDK that is not rebuilt here.
// It talks to no WeChat app; registerApp only records the id it was given.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Stand-in for the WeChat API factory. The id passed to the last registerApp call is kept in
 * registeredAppId.
 */
public class WXAPIFactory {
	public static String registeredAppId;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				registeredAppId = id;
				// Always true here, whether or not WeChat is installed, whereas the SDK's call can
				// report failure.
				return true;
			}
		};
	}
}

// Plain stand-in for the WeChat SDK (libammsdk), an outside SDK that is not rebuilt here.
// Only the member the app calls is declared.
package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat API object.
 */
public interface IWXAPI {
	boolean registerApp(String appId);
}

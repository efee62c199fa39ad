/*
 * Sends WeChat's refresh broadcast, runs the main looper so the receiver handles it, and expects
 * the stub WXAPIFactory to have recorded YOUR_WX_APP_ID as the app id passed to registerApp.
 */
package com.miratia.duoshibao.simcpux;

import static org.junit.Assert.*;

import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppRegisterTest {

	@Test
	public void weChatRefreshBroadcastRegistersTheAppId() {
		WXAPIFactory.registeredAppId = null;
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		ShadowLooper.idleMainLooper();
		assertEquals("YOUR_WX_APP_ID", WXAPIFactory.registeredAppId);
	}
}

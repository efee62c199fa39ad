/*
 * Registers through the screen opened from the login page. A new mobile with the code the stub
 * server stored is registered and logged in. A missing or wrong code, unequal passwords and an
 * already registered mobile are each refused with a toast, leaving the server's users unchanged.
 * askCode requests a code and reads it back from the server's "codes" object.
 */
package com.miratia.duoshibao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.miratia.duoshibao.AppRun;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.myapplication.MyApplication;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ZhuceTest {
	/**
	 * Set in open before each test, from the activity the login page starts.
	 */
	ZhuceActivity zhuce;

	@Before
	public void open() {
		AppRun.fresh();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.zhuce).performClick();
		zhuce = AppRun.next(login);
	}

	@Test
	public void registerWithTheSmsCodeLogsTheNewUserIn() {
		// The password holds '#' and '/' and must still register.
		fill("13900000001", "abc#1/23", "abc#1/23", askCode("13900000001"));
		zhuce.findViewById(R.id.bt_zhuce).performClick();
		AppRun.waitFor(() -> MyApplication.login == 1);
		// The new user gets id 2 after the one seeded user.
		assertEquals("2", MyApplication.userId);
		assertEquals("13900000001", MyApplication.usermsg.get("user_phone"));
		assertTrue(ShadowToast.showedToast("注册成功"));
		assertEquals(MainActivity.class.getName(),
				Shadows.shadowOf(zhuce).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongOrMissingCodeDifferentPasswordsAndATakenMobileAreRefused() {
		// With no code ever requested, even an empty code is refused.
		fill("13900000001", "abc123", "abc123", "");
		zhuce.findViewById(R.id.bt_zhuce).performClick();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		String code = askCode("13900000001");
		fill("13900000001", "abc123", "abc123", "0000");
		zhuce.findViewById(R.id.bt_zhuce).performClick();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		// After a request, an empty code is still refused.
		fill("13900000001", "abc123", "abc123", "");
		zhuce.findViewById(R.id.bt_zhuce).performClick();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		fill("13900000001", "abc123", "abc124", code);
		zhuce.findViewById(R.id.bt_zhuce).performClick();
		AppRun.waitForToast("两次输入的密码不一致");
		// Idling 60 seconds lets the get-code button be used again for the next mobile.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		fill("13800000000", "abc123", "abc123", askCode("13800000000"));
		zhuce.findViewById(R.id.bt_zhuce).performClick();
		AppRun.waitForToast("该手机号已注册");
		JSONArray users = ShopServer.state().getJSONArray("users");
		assertEquals(1, users.size());
		// The seeded user's password is untouched and nobody is logged in.
		assertEquals("123456", users.getJSONObject(0).getString("password"));
		assertEquals(0, MyApplication.login);
	}

	/** Asks for a code for the mobile as the user does; returns the one the server sent. */
	private String askCode(String mobile) {
		AppRun.type(zhuce, R.id.zhuce_ed, mobile);
		zhuce.findViewById(R.id.bt_getcode).performClick();
		// Continues only once the server holds a code for this mobile and the button is disabled,
		// meaning the request went out.
		AppRun.waitFor(() -> ShopServer.state().getJSONObject("codes").containsKey(mobile)
				&& !zhuce.findViewById(R.id.bt_getcode).isEnabled());
		return ShopServer.state().getJSONObject("codes").getString(mobile);
	}

	private void fill(String mobile, String password, String again, String code) {
		AppRun.type(zhuce, R.id.zhuce_ed, mobile);
		AppRun.type(zhuce, R.id.zhuce_ed1, password);
		AppRun.type(zhuce, R.id.zhuce_ed2, again);
		AppRun.type(zhuce, R.id.zhuce_ed4, code);
	}
}

/*
 * Walks the three-step password reset that starts from the login screen's forgot-password link: a
 * code for the mobile, the new password twice, then a last screen leading back to login. One test
 * resets and logs in with the new password; the other checks that a missing or wrong code and
 * mismatched passwords are refused and the server password stays 123456.
 */
package com.miratia.duoshibao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.miratia.duoshibao.AppRun;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.myapplication.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class FindpassTest {
	/**
	 * The first step, opened fresh before each test; askCode types into it.
	 */
	FindpassActivity step1;

	@Before
	public void open() {
		AppRun.fresh();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_backpass).performClick();
		step1 = AppRun.next(login);
	}

	@Test
	public void resetInThreeStepsThenLoginWithTheNewPasswordOnMain() {
		// askCode also types the mobile into the step's other field, so only the code is set here.
		AppRun.type(step1, R.id.findpass_ed1, askCode());
		step1.findViewById(R.id.bt_next).performClick();
		Findpass1Activity step2 = AppRun.next(step1);
		AppRun.type(step2, R.id.findpass_ed, "abc123");
		AppRun.type(step2, R.id.findpass_ed1, "abc123");
		step2.findViewById(R.id.bt_next).performClick();
		// The reset request is asynchronous, and the step ends by starting the third screen, which
		// marks it as done.
		AppRun.waitFor(() -> Shadows.shadowOf(step2).peekNextStartedActivity() != null);
		assertTrue(ShadowToast.showedToast("密码重置成功，请重新登录"));
		Findpass2Activity step3 = AppRun.next(step2);
		step3.findViewById(R.id.bt_next).performClick();
		// The last step's button leads to LoginPresent, where the new password must now work.
		LoginPresent login = AppRun.next(step3);
		assertTrue(step3.isFinishing());
		AppRun.type(login, R.id.login_edt, "13800000000");
		AppRun.type(login, R.id.login_edt1, "abc123");
		login.findViewById(R.id.btlogin).performClick();
		// MyApplication.login turns 1 once the login succeeds, after which the user id and the
		// Main screen are checked.
		AppRun.waitFor(() -> MyApplication.login == 1);
		assertEquals("1", MyApplication.userId);
		assertEquals(Main.class.getName(), Shadows.shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void missingOrWrongCodeAndDifferentPasswordsAreRefused() {
		AppRun.type(step1, R.id.findpass_ed, "13800000000");
		step1.findViewById(R.id.bt_next).performClick();
		// Without a code the step refuses at once, before any code was requested.
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		String code = askCode();
		AppRun.type(step1, R.id.findpass_ed1, "0000");
		step1.findViewById(R.id.bt_next).performClick();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		assertNull(Shadows.shadowOf(step1).getNextStartedActivity());
		AppRun.type(step1, R.id.findpass_ed1, code);
		step1.findViewById(R.id.bt_next).performClick();
		Findpass1Activity step2 = AppRun.next(step1);
		AppRun.type(step2, R.id.findpass_ed, "abc123");
		AppRun.type(step2, R.id.findpass_ed1, "abc124");
		step2.findViewById(R.id.bt_next).performClick();
		AppRun.waitForToast("两次输入的密码不一致");
		assertNull(Shadows.shadowOf(step2).getNextStartedActivity());
		assertEquals("123456", ShopServer.state().getJSONArray("users").getJSONObject(0).getString("password"));
	}

	/** Asks for a code for the seeded user's mobile; returns the one the server sent. */
	private String askCode() {
		AppRun.type(step1, R.id.findpass_ed, "13800000000");
		step1.findViewById(R.id.bt_getcode).performClick();
		AppRun.waitFor(() -> !step1.findViewById(R.id.bt_getcode).isEnabled());
		return ShopServer.state().getJSONObject("codes").getString("13800000000");
	}
}

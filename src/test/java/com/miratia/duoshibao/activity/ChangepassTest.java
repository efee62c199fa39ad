/*
 * Opens the change-password screen from settings as the logged-in user and checks it against the
 * shop server's users and codes. A successful change stores the new password, clears the saved
 * login and sends the user to log in again; a missing or wrong code and mismatched passwords leave
 * the password at 123456. askCode must run before a matching code can be filled, since it makes
 * the server send one.
 */
package com.miratia.duoshibao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.miratia.duoshibao.AppRun;
import com.miratia.duoshibao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ChangepassTest {
	ChangepassActivity change;

	@Before
	public void open() {
		AppRun.fresh();
		AppRun.login();
		MyStetting settings = Robolectric.buildActivity(MyStetting.class).setup().get();
		settings.findViewById(R.id.ll_user_changepass).performClick();
		change = AppRun.next(settings);
	}

	@Test
	public void changePasswordSendsTheUserToLogin() {
		fill("abc123", "abc123", askCode());
		change.findViewById(R.id.btchange).performClick();
		// The success path ends by starting the login screen, so that start marks the request as
		// done.
		AppRun.waitFor(() -> Shadows.shadowOf(change).peekNextStartedActivity() != null);
		assertTrue(ShadowToast.showedToast("密码修改成功，请重新登录"));
		assertEquals(LoginActivity.class.getName(),
				Shadows.shadowOf(change).getNextStartedActivity().getComponent().getClassName());
		assertTrue(change.isFinishing());
		assertEquals("abc123", password());
		SharedPreferences saved = change.getSharedPreferences("Save", 0);
		assertNull(saved.getString("user", null));
		assertNull(saved.getString("password", null));
	}

	@Test
	public void missingOrWrongCodeAndDifferentPasswordsAreRefused() {
		fill("abc123", "abc123", "");
		change.findViewById(R.id.btchange).performClick();
		// Empty and wrong codes are refused at once, with no wait, while the password mismatch
		// below needs waitForToast.
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		String code = askCode();
		fill("abc123", "abc123", "0000");
		change.findViewById(R.id.btchange).performClick();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		fill("abc123", "abc124", code);
		change.findViewById(R.id.btchange).performClick();
		AppRun.waitForToast("两次输入的密码不一致");
		assertNull(Shadows.shadowOf(change).getNextStartedActivity());
		assertEquals("123456", password());
	}

	/** Asks for a code for the user's mobile; returns the one the server sent. */
	private String askCode() {
		AppRun.type(change, R.id.change_edt3, "13800000000");
		change.findViewById(R.id.code_bt).performClick();
		// The disabled code button is taken as the sign the request was sent; the code is then
		// read from what the server stored under that mobile.
		AppRun.waitFor(() -> !change.findViewById(R.id.code_bt).isEnabled());
		return ShopServer.state().getJSONObject("codes").getString("13800000000");
	}

	private void fill(String password, String again, String code) {
		AppRun.type(change, R.id.change_edt, password);
		AppRun.type(change, R.id.change_edt1, again);
		AppRun.type(change, R.id.change_edt2, code);
	}

	private static String password() {
		return ShopServer.state().getJSONArray("users").getJSONObject(0).getString("password");
	}
}

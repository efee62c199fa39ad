/*
 * Checks logging in and out against the shop server, the app's MyApplication state and its Save
 * preferences. A good login sets the user and closes the screen; logging out from the me tab
 * clears the user and the saved login and returns to the login screen; empty fields and a wrong
 * password leave the user unset.
 */
package com.miratia.duoshibao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.miratia.duoshibao.AppRun;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.myapplication.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void fresh() {
		AppRun.fresh();
	}

	@Test
	public void loginSetsTheUserAndClosesTheScreen() {
		// AppRun.login returns the login screen it used, so the test can check that screen
		// finished.
		LoginActivity login = AppRun.login();
		AppRun.waitForToast("登录成功");
		assertEquals("1", MyApplication.userId);
		assertEquals("小明", MyApplication.usermsg.get("nick_name"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void logoutFromTheMeTabForgetsTheUser() {
		AppRun.login();
		SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("Save", 0);
		assertEquals("123456", saved.getString("password", null));
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.my_self).performClick();
		// The logged-in section appears asynchronously, so the test waits for it.
		AppRun.waitFor(() -> main.findViewById(R.id.yesLogin).isShown());
		assertEquals("小明", AppRun.text(main, R.id.tv_username));
		main.findViewById(R.id.ll_user_quit).performClick();
		assertEquals(0, MyApplication.login);
		assertNull(saved.getString("user", null));
		assertNull(saved.getString("password", null));
		assertEquals(LoginActivity.class.getName(),
				Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyFieldsAndWrongPasswordAreRefused() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btlogin).performClick();
		// Empty account and empty password are refused without waiting; only the wrong password
		// needs the server's answer.
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		AppRun.type(login, R.id.login_edt, "13800000000");
		login.findViewById(R.id.btlogin).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		AppRun.type(login, R.id.login_edt1, "654321");
		login.findViewById(R.id.btlogin).performClick();
		// Three toasts, the two above plus the refusal of the wrong password, mark that the answer
		// has arrived.
		AppRun.waitFor(() -> ShadowToast.shownToastCount() == 3);
		assertEquals(0, MyApplication.login);
		assertNull(MyApplication.userId);
	}
}

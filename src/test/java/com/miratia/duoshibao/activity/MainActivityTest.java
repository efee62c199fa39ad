/*
 * Drives the launch activity under Robolectric against the stub shop server. On a first launch it
 * walks the five-page guide and checks that the guide flag is stored. On later launches it checks
 * the splash image, the hand-over timed near 3000 ms, and the login with the saved phone and
 * password, ending in Main. Each test starts from AppRun.fresh, and splashWith seeds the two
 * preference files that the launch reads before it builds the activity.
 */
package com.miratia.duoshibao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.miratia.duoshibao.AppRun;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.myapplication.MyApplication;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Application context used to seed and read the same "phone" and "Save" preference files the
	 * activity works with.
	 */
	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void fresh() {
		AppRun.fresh();
	}

	@Test
	public void firstLaunchShowsTheGuideThenMain() {
		MainActivity guide = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(5, pager.getAdapter().getCount());
		// The start button is hidden on the first page and becomes visible only when the last
		// page, index 4 of the 5, is current.
		assertFalse(guide.findViewById(R.id.bt).isShown());
		pager.setCurrentItem(4);
		assertTrue(guide.findViewById(R.id.bt).isShown());
		guide.findViewById(R.id.bt).performClick();
		assertTrue(AppRun.next(guide) instanceof Main);
		assertTrue(guide.isFinishing());
		// The flag defaults to true when absent, so reading false proves the click stored it.
		assertFalse(app.getSharedPreferences("phone", 0).getBoolean("firststartzhonglin", true));
	}

	@Test
	public void laterLaunchLogsInWithTheSavedAccount() {
		// The stored password holds '#' and '/', so this login only succeeds if those characters
		// reach the server unchanged.
		ShopServer.state().getJSONArray("users").getJSONObject(0).put("password", "12#3/456");
		Main main = splashWith("12#3/456");
		AppRun.waitForToast("登录成功");
		assertEquals("1", MyApplication.userId);
		main.findViewById(R.id.my_self).performClick();
		AppRun.waitFor(() -> main.findViewById(R.id.yesLogin).isShown());
		assertEquals("小明", AppRun.text(main, R.id.tv_username));
	}

	@Test
	public void laterLaunchWithAWrongSavedPasswordOpensMainLoggedOut() {
		Main main = splashWith("654321");
		assertTrue(ShadowToast.showedToast("密码错误"));
		assertEquals(0, MyApplication.login);
		main.findViewById(R.id.my_self).performClick();
		AppRun.waitFor(() -> main.findViewById(R.id.noLogin).isShown());
	}

	/** Launches with the guide seen and the given saved password; returns the Main the splash opens. */
	private Main splashWith(String password) {
		// With the guide flag left unset the guide opens instead of the splash, as the first test
		// shows, so it must be false before the build.
		app.getSharedPreferences("phone", 0).edit().putBoolean("firststartzhonglin", false).commit();
		app.getSharedPreferences("Save", 0).edit().putString("user", "13800000000")
				.putString("password", password).commit();
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		long shown = SystemClock.uptimeMillis();
		assertTrue(splash.findViewById(R.id.image).isShown());
		assertEquals(View.GONE, splash.findViewById(R.id.image1).getVisibility());
		// Idling 2900 ms and then settling 300 ms straddles the 3000 ms mark. The next assertion
		// therefore requires the splash to be finishing exactly when at least 3000 ms of uptime
		// have passed since it was shown.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		AppRun.settle(300);
		assertEquals(SystemClock.uptimeMillis() - shown >= 3000, splash.isFinishing());
		// A further 100 ms puts the clock past 3000 ms in every case before waiting for the
		// finish.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		AppRun.waitFor(splash::isFinishing);
		return AppRun.next(splash);
	}
}

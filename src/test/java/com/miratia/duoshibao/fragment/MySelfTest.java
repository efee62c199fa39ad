/*
 * Walks Main's my_self tab logged out and then logged in. The header switches between noLogin and
 * yesLogin only across a pause and resume. Each row and grid cell must start its own screen,
 * quitting logs out, and the settings screen's two rows open theirs. opens() taps one view and
 * checks the class of the activity that tap started.
 */
package com.miratia.duoshibao.fragment;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.miratia.duoshibao.AppRun;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.activity.*;
import com.miratia.duoshibao.myapplication.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MySelfTest {

	@Before
	public void fresh() {
		AppRun.fresh();
	}

	@Test
	public void headerLoggedOutAndInAndEveryRowAndSettingOpensItsScreen() {
		ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
		Main main = c.get();
		main.findViewById(R.id.my_self).performClick();
		AppRun.waitFor(() -> main.findViewById(R.id.noLogin).isShown());
		assertFalse(main.findViewById(R.id.yesLogin).isShown());
		// While logged out, both the header and ll_user_store go to LoginActivity, and the second
		// also shows a toast.
		opens(main, R.id.noLogin, LoginActivity.class);
		opens(main, R.id.ll_user_store, LoginActivity.class);
		assertEquals("亲，还没登录哦", ShadowToast.getTextOfLatestToast());

		AppRun.login();
		// The login shows in the header only after pause and resume.
		c.pause().resume();
		assertTrue(main.findViewById(R.id.yesLogin).isShown());
		assertEquals("小明", AppRun.text(main, R.id.tv_username));
		assertEquals("13800000000", AppRun.text(main, R.id.tv_user_age));
		opens(main, R.id.my_message, MessageActivity.class);
		opens(main, R.id.ll_user_order, Order_Activity.class);
		opens(main, R.id.ll_xiugai, UsermsgActivity.class);
		opens(main, R.id.ll_user_store, Ship_AdressActivity.class);
		opens(main, R.id.ll_user_yuyue, Collect_Goods_Activity.class);
		opens(main, R.id.ll_user_zj, RecordActivity.class);
		opens(main, R.id.ll_user_us, AboutUs.class);
		GridView grid = (GridView) main.findViewById(R.id.gridView_user);
		// Grid cells 0 to 3 must start screens carrying temp 1, 2, 3 and 0.
		int[] temps = { 1, 2, 3, 0 };
		for (int i = 0; i < 4; i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
			assertEquals(temps[i], shadowOf(main).getNextStartedActivity().getIntExtra("temp", -1));
		}

		// Quitting opens LoginActivity and must leave MyApplication.login at 0.
		opens(main, R.id.ll_user_quit, LoginActivity.class);
		assertEquals(0, MyApplication.login);
		c.pause().resume();
		assertTrue(main.findViewById(R.id.noLogin).isShown());

		main.findViewById(R.id.shezhi).performClick();
		MyStetting settings = AppRun.next(main);
		opens(settings, R.id.ll_user_msg, UsermsgActivity.class);
		opens(settings, R.id.ll_user_changepass, ChangepassActivity.class);
	}

	private static void opens(Activity from, int id, Class<?> screen) {
		// getNextStartedActivity takes the intent off Robolectric's queue, so each check sees only
		// what this tap started.
		from.findViewById(id).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
	}
}

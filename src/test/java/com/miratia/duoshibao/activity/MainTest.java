/*
 * Exercises Main's tab bar, its "page" extra, the double back press and the update check against
 * the stub shop server. The helpers tab and shown find the bar through the home-page button's
 * parent and the pages through the content frame, and both index children in the HOME..ME order.
 * The update tests set the server's app version above the installed one and then follow the dialog
 * to either an install intent or a failure toast.
 */
package com.miratia.duoshibao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.miratia.duoshibao.AppRun;
import com.miratia.duoshibao.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/**
	 * Child indexes shared by the tab bar and the content frame. tab and shown are only correct
	 * while both containers keep this order.
	 */
	static final int HOME = 0, CLASSIFY = 1, CART = 2, ME = 3;

	@Before
	public void fresh() {
		AppRun.fresh();
	}

	@Test
	public void tabsSwitchAndTheCartAsksALoggedOutUserToLogIn() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		AppRun.waitFor(() -> shown(main) == HOME);
		tab(main, CLASSIFY);
		AppRun.waitFor(() -> shown(main) == CLASSIFY);
		tab(main, CART);
		// Logged out, the cart tab starts LoginActivity instead of switching pages.
		assertEquals(LoginActivity.class.getName(),
				Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Gives any pending page switch time to happen, so the next assertion proves the visible
		// page stayed on CLASSIFY.
		AppRun.settle(100);
		assertEquals(CLASSIFY, shown(main));
		tab(main, ME);
		AppRun.waitFor(() -> shown(main) == ME);
		tab(main, HOME);
		AppRun.waitFor(() -> shown(main) == HOME);
		// After logging in, the same cart tab now switches pages instead of asking for a login.
		AppRun.login();
		tab(main, CART);
		AppRun.waitFor(() -> shown(main) == CART);
	}

	@Test
	public void pageExtraOpensThatTab() {
		AppRun.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main.class).putExtra("page", CART);
		Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
		AppRun.waitFor(() -> shown(main) == CART);
	}

	@Test
	public void backTwiceClosesTheApp() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// A second activity is built so the test can check that the double press finishes it as
		// well as Main.
		LoginActivity other = Robolectric.buildActivity(LoginActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// onKeyDown returns true, consuming the first press. Only the toast appears and Main keeps
		// running until the second press.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("请在按一次退出", ShadowToast.getTextOfLatestToast());
		AppRun.settle(100);
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		AppRun.waitFor(() -> main.isFinishing() && other.isFinishing());
	}

	@Test
	public void aNewerVersionOffersTheUpdateAndDownloadsIt() {
		// The server's version 2 is newer than the installed 1, which opens the update dialog. Its
		// message shows both versions.
		ShopServer.state().getJSONObject("app").put("app_version", "2");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前版本:1;发现新版本:2.0;是否更新？", Shadows.shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
		Intent install = Shadows.shadowOf(main).getNextStartedActivity();
		File apk = new File(Environment.getExternalStorageDirectory(), "dushibao.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// The saved file is expected to hold 64 * 1024 = 65536 bytes.
		assertEquals(64 * 1024, apk.length());
	}

	@Test
	public void aFailedDownloadClosesItsDialogAndSaysSo() {
		ShopServer.state().getJSONObject("app").put("app_version", "2");
		// Two download sources that fail in different ways: a closed local port, and a file absent
		// from the stub server. Each must end with the progress dialog closed, the failure toast
		// shown and no install intent started.
		for (String file : new String[] { "http://127.0.0.1:1/dushibao.apk", "http://www.shop.example/app/none.apk" }) {
			ShopServer.state().getJSONObject("app").put("app_file", file);
			// Clears the shadows between passes so the dialog and toast found belong to this pass.
			ShadowAlertDialog.reset();
			ShadowToast.reset();
			Main main = Robolectric.buildActivity(Main.class).setup().get();
			AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			AppRun.waitForToast("下载失败");
			assertFalse(main.progressDlg.isShowing());
			assertNull(Shadows.shadowOf(main).getNextStartedActivity());
		}
	}

	/** Clicks a tab of the bar (the home page holds a "classify" id of its own). */
	private static void tab(Main main, int tab) {
		((ViewGroup) main.findViewById(R.id.home_page).getParent()).getChildAt(tab).performClick();
	}

	/** The tab whose page the user sees (the pages sit in the content frame in tab order). */
	private static int shown(Main main) {
		ViewGroup content = (ViewGroup) main.findViewById(R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i).isShown()) {
				return i;
			}
		}
		// Returns -1 when no page is visible, which equals none of the tab constants.
		return -1;
	}
}

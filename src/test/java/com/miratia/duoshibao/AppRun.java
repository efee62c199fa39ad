package com.miratia.duoshibao;

import static org.junit.Assert.assertArrayEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.miratia.duoshibao.activity.LoginActivity;
import com.miratia.duoshibao.myapplication.MyApplication;
import com.miratia.duoshibao.tool.Data;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Shared by the tests and the start: the shop server, the paused main looper, and what a screen shows. */
public class AppRun {

	/** Starts the shop server once, reloads its data and logs the app out. */
	public static void fresh() {
		// start runs the server only once; reset reloads its data for every test.
		ShopServer.start();
		ShopServer.reset();
		// App state lives in statics and outlives each test, so it is cleared here to keep tests
		// independent.
		MyApplication.login = 0;
		MyApplication.userId = null;
		MyApplication.usermsg.clear();
		Data.arrayList_cart.clear();
		Data.Allprice_cart = 0;
	}

	/** Logs the seeded user in through the login screen, as a user would. */
	public static LoginActivity login() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_edt, "13800000000");
		type(login, R.id.login_edt1, "123456");
		login.findViewById(R.id.btlogin).performClick();
		// The reply arrives on another thread; login turns 1 only after the main looper runs the
		// callback.
		waitFor(() -> MyApplication.login == 1);
		return login;
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Runs the main looper until the condition holds (HTTP replies arrive on other threads). */
	public static void waitFor(BooleanSupplier condition) {
		// A 15 s ceiling makes a lost reply fail the test instead of hanging it.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Robolectric's main looper is paused, so posted callbacks and HTTP replies run only
			// when it is idled here.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The short sleep lets the network threads make progress between checks.
			sleep(20);
		}
	}

	/** Lets pending replies and posts run for the given time. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			sleep(20);
		}
	}

	public static void waitForToast(String text) {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	/** Starts the activity the given one asked for, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no activity started by " + from.getClass().getSimpleName());
		}
		try {
			// The class comes from the intent's component; the caller's T must match it, or the
			// cast fails at its use.
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts of the shown text views under the view, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A hidden view hides its whole subtree, so the walk stops there.
		if (!view.isShown()) {
			return;
		}
		// Empty texts are left out, so the list holds only visible words.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Once the pagers have pages, destroys the screen and checks that none of them turns any more. */
	public static void carouselsStopAtDestroy(ActivityController<? extends Activity> run, int... pagerIds) {
		ViewPager[] pagers = new ViewPager[pagerIds.length];
		for (int i = 0; i < pagers.length; i++) {
			pagers[i] = (ViewPager) run.get().findViewById(pagerIds[i]);
		}
		// A pager without an adapter has no pages to turn, so the check would pass vacuously.
		waitFor(() -> Arrays.stream(pagers).allMatch(pager -> pager.getAdapter() != null));
		run.destroy();
		// Callbacks already queued at destroy run out first, so they do not count as turns.
		settle(100);
		int[] pages = Arrays.stream(pagers).mapToInt(ViewPager::getCurrentItem).toArray();
		// Any carousel still turning in this window changes its current item and fails the assert.
		settle(3500);
		assertArrayEquals(pages, Arrays.stream(pagers).mapToInt(ViewPager::getCurrentItem).toArray());
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Draws the view into target/screens/name.png (needs native graphics). */
	public static void png(View view, String name) throws Exception {
		// A fixed 480x800 size keeps the images comparable across runs.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Turns an interrupt into a test failure instead of swallowing it.
			throw new AssertionError(e);
		}
	}
}

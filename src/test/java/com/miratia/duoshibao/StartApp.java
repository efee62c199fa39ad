package com.miratia.duoshibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.miratia.duoshibao.activity.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host (run: mvn test -Dtest=StartApp): Robolectric opens the launcher
 * activity of the manifest with the shop server running, goes through the guide to Main and its
 * four tabs, printing the texts each screen shows and writing its picture to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppRun.fresh();
		Context context = RuntimeEnvironment.getApplication();
		// The launcher is read from the manifest rather than named here, so this run starts at
		// whichever activity the manifest declares.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<Activity> launcher = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
		Activity guide = Robolectric.buildActivity(launcher, launch).setup().get();
		show(guide, "guide");
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(4);
		guide.findViewById(R.id.bt).performClick();
		// Main is the activity the guide's click started; it is built from that started intent,
		// not opened directly.
		Main main = AppRun.next(guide);
		AppRun.settle(3000);
		show(main, "home");
		// the tab bar (the home page has a "classify" shortcut of its own)
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.home_page).getParent();
		String[] names = { "classify", "cart", "me" };
		for (int i = 0; i < names.length; i++) {
			// Child 0 is skipped, so children 1 to 3 of the tab bar line up with names[0] to
			// names[2].
			tabs.getChildAt(i + 1).performClick();
			AppRun.settle(2000);
			// the cart tab asks a logged-out user to log in first
			show(Shadows.shadowOf(main).peekNextStartedActivity() == null ? main : AppRun.next(main), names[i]);
		}
	}

	private static void show(Activity activity, String name) throws Exception {
		// Lets pending loads and layout settle before the texts are read and the picture is drawn.
		AppRun.settle(500);
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "): "
				+ AppRun.texts(activity.getWindow().getDecorView()));
		AppRun.png(activity.getWindow().getDecorView(), name);
	}
}

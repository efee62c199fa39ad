/*
 * Checks the mall page against the stub server: the banner and activity carousels, the rotating
 * event name, the popular goods grid and a category shortcut. It also checks that the banner holds
 * still while touched and that both carousels stop when the mall is destroyed.
 */
package com.miratia.duoshibao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.GridView;

import com.miratia.duoshibao.AppRun;
import com.miratia.duoshibao.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class WebstoreTest {

	@Before
	public void fresh() {
		AppRun.fresh();
	}

	@Test
	public void mallShowsBannerActivitiesAndPopularGoodsAndOpensACategory() {
		Webstore mall = Robolectric.buildActivity(Webstore.class).setup().get();
		GridView popular = (GridView) mall.findViewById(R.id.popularity_gridview);
		ViewPager banner = (ViewPager) mall.findViewById(R.id.line_viewPager);
		// Waits until the grid, the banner and the event text have all loaded, as they arrive
		// separately.
		AppRun.waitFor(() -> popular.getCount() == 9 && banner.getAdapter() != null
				&& AppRun.text(mall, R.id.event).length() > 0);
		assertEquals(4, banner.getAdapter().getCount());
		assertEquals(3, ((ViewPager) mall.findViewById(R.id.viewPager1)).getAdapter().getCount());
		// The event name rotates among the three activities, so any of them is accepted.
		assertTrue(Arrays.asList("夏日特惠", "限时秒杀", "新品尝鲜").contains(AppRun.text(mall, R.id.event)));
		// The first popular goods shows its name, VIP price and retail price as three texts.
		assertEquals(Arrays.asList("黄油曲奇饼干", "vip:25.20", "零售价:28.00"), AppRun.texts(popular).subList(0, 3));

		mall.findViewById(R.id.line_liangyou).performClick();
		Intent category = Shadows.shadowOf(mall).getNextStartedActivity();
		assertEquals(CategoryActivity.class.getName(), category.getComponent().getClassName());
		// This shortcut opens CategoryActivity for category 97.
		assertEquals("97", category.getStringExtra("cate_id"));
	}

	@Test
	public void bannerStaysWhileAFingerIsOnIt() {
		Webstore mall = Robolectric.buildActivity(Webstore.class).setup().get();
		ViewPager banner = (ViewPager) mall.findViewById(R.id.line_viewPager);
		AppRun.waitFor(() -> banner.getAdapter() != null);
		// A down event with no matching up leaves a finger on the banner.
		banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		AppRun.settle(100);
		int page = banner.getCurrentItem();
		// 3500 ms with the finger down must leave the current page unchanged.
		AppRun.settle(3500);
		assertEquals(page, banner.getCurrentItem());
	}

	@Test
	public void carouselsStopWhenTheMallCloses() {
		AppRun.carouselsStopAtDestroy(Robolectric.buildActivity(Webstore.class).setup(), R.id.line_viewPager, R.id.viewPager1);
	}
}

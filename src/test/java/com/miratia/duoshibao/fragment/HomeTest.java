package com.miratia.duoshibao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;

import com.miratia.duoshibao.AppRun;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.activity.GoodsDetails;
import com.miratia.duoshibao.activity.Main;
import com.miratia.duoshibao.activity.SalesActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void fresh() {
		AppRun.fresh();
	}

	@Test
	public void homeShowsTheShopsContentAndOpensPromotionsAndGoods() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		GridView quality = (GridView) main.findViewById(R.id.quality_goods);
		GridView popular = (GridView) main.findViewById(R.id.popularity_gridview);
		AppRun.waitFor(() -> quality.getCount() == 6 && popular.getCount() == 9
				&& AppRun.text(main, R.id.event).length() > 0);
		assertEquals(Arrays.asList("精选坚果礼盒", "vip:53.10", "零售价:59.00"), AppRun.texts(quality).subList(0, 3));
		List<String> hot = AppRun.texts(popular);
		// With three texts per cell, as in the first quality cell, index 24 is the ninth popular
		// cell's name.
		assertEquals(Arrays.asList("黄油曲奇饼干", "东北大米"), Arrays.asList(hot.get(0), hot.get(24)));
		assertEquals("苗方清颜祛痘套装", AppRun.texts(main.findViewById(R.id.time_limit)).get(0));
		assertTrue(Arrays.asList("夏日特惠", "限时秒杀", "新品尝鲜").contains(AppRun.text(main, R.id.event)));

		// The countdown must first read 0小时4分钟N秒 and then change to a smaller value. For example,
		// seconds() turns 0小时4分钟37秒 into 0 + 240 + 37 = 277.
		AppRun.waitFor(() -> AppRun.text(main, R.id.time).matches("0小时4分钟\\d+秒"));
		String before = AppRun.text(main, R.id.time);
		AppRun.waitFor(() -> !AppRun.text(main, R.id.time).equals(before));
		assertTrue(seconds(AppRun.text(main, R.id.time)) < seconds(before));

		ViewGroup banner = (ViewGroup) main.findViewById(R.id.viewPager);
		assertEquals(4, ((ViewPager) banner).getAdapter().getCount());
		// Not every child of the banner pager has a click listener, so the first one that does is
		// tapped.
		for (int i = 0; i < banner.getChildCount(); i++) {
			if (banner.getChildAt(i).hasOnClickListeners()) {
				banner.getChildAt(i).performClick();
				break;
			}
		}
		Intent sales = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(SalesActivity.class.getName(), sales.getComponent().getClassName());
		assertTrue(Arrays.asList("1", "2").contains(sales.getStringExtra("url")));

		// The third quality cell must open GoodsDetails for goods 5.
		quality.performItemClick(quality.getChildAt(2), 2, 0);
		Intent goods = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(GoodsDetails.class.getName(), goods.getComponent().getClassName());
		assertEquals("5", goods.getStringExtra("goodsId"));
	}

	@Test
	public void fewerActivitiesThanPagesAreRepeatedWithTheirNames() {
		// With one game removed from the state, page 2 of viewPager1 must still show a name, 夏日特惠.
		ShopServer.state().getJSONArray("games").remove(2);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		ViewPager games = (ViewPager) main.findViewById(R.id.viewPager1);
		AppRun.waitFor(() -> games.getAdapter() != null);
		games.setCurrentItem(2);
		assertEquals("夏日特惠", AppRun.text(main, R.id.event));
	}

	@Test
	public void carouselsStopWhenTheHomeTabIsDestroyed() {
		AppRun.carouselsStopAtDestroy(Robolectric.buildActivity(Main.class).setup(), R.id.viewPager, R.id.viewPager1);
	}

	private static int seconds(String time) {
		// Splitting on every run of non-digits leaves hours, minutes and seconds at indexes 0, 1
		// and 2.
		String[] hms = time.split("\\D+");
		return Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
	}
}

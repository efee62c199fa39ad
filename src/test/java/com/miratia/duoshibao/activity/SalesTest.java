/*
 * Opens promotion 1 and checks its name, its three goods with current and original prices, and a
 * countdown that keeps changing. It also checks that clicking a goods starts its detail page.
 */
package com.miratia.duoshibao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
public class SalesTest {

	@Before
	public void fresh() {
		AppRun.fresh();
	}

	@Test
	public void promotionShowsItsNameGoodsAndCountdown() {
		// The "url" extra carries the promotion id, here 1.
		Intent intent = new Intent().putExtra("url", "1");
		SalesActivity sales = Robolectric.buildActivity(SalesActivity.class, intent).setup().get();
		GridView goods = (GridView) sales.findViewById(R.id.hot_gridview);
		AppRun.waitFor(() -> AppRun.text(sales, R.id.shijian).length() > 0);
		assertEquals("夏日特惠", AppRun.text(sales, R.id.name));
		assertEquals(Arrays.asList("精选坚果礼盒", "￥45.00", "原价:￥59.00", "无糖绿茶饮料", "￥3.50", "原价:￥4.50",
				"静音电风扇", "￥139.00", "原价:￥159.00"), AppRun.texts(goods));
		String before = AppRun.text(sales, R.id.shijian);
		// The countdown reads days, hours, minutes and seconds. The pattern fixes 1 day, 23 hours
		// and 50–59 minutes, which matches a stub end time just under two days ahead.
		assertTrue(before, before.matches("1天23小时5\\d分钟\\d+秒"));
		// A changed text proves the countdown is ticking, not set once.
		AppRun.waitFor(() -> !AppRun.text(sales, R.id.shijian).equals(before));

		goods.performItemClick(goods.getChildAt(1), 1, 0);
		Intent detail = Shadows.shadowOf(sales).getNextStartedActivity();
		assertEquals(GoodsDetails.class.getName(), detail.getComponent().getClassName());
		// The grid item at position 1 is goods 3.
		assertEquals("3", detail.getStringExtra("goodsId"));
	}
}

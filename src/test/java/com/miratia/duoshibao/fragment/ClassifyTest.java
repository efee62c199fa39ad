package com.miratia.duoshibao.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;
import com.miratia.duoshibao.AppRun;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.activity.Main;
import com.miratia.duoshibao.activity.WebstorebabyActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ClassifyTest {

	@Before
	public void fresh() {
		AppRun.fresh();
	}

	@Test
	public void classifyTabListsCategoriesAndOpensASubCategory() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		((ViewGroup) main.findViewById(R.id.home_page).getParent()).getChildAt(1).performClick();
		ListView left = (ListView) main.findViewById(R.id.listView_category);
		ViewGroup right = (ViewGroup) main.findViewById(R.id.linearlayout_cat);
		// The tab tapped is the second child of the bar holding home_page. Nothing is read until
		// the left list has nine rows and the right side has six blocks.
		AppRun.waitFor(() -> left.isShown() && left.getChildCount() == 9 && right.getChildCount() == 6);
		assertEquals(Arrays.asList("商城", "餐饮", "美发", "家政", "教育", "汽车", "家居", "二手", "时尚"), AppRun.texts(left));
		assertEquals(Arrays.asList("食品", "休闲零食", "饮料冲调"), AppRun.texts(right.getChildAt(0)));

		// Tapping the first block's picture must start WebstorebabyActivity with MenuId 22.
		right.getChildAt(0).findViewById(R.id.img_category_grid).performClick();
		Intent goods = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(WebstorebabyActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("22", goods.getStringExtra("MenuId"));
	}

	@Test
	public void aFailedCategoryTreeKeepsTheLeftListAndLeavingEarlyIsSafe() {
		ActivityController<Main> page = Robolectric.buildActivity(Main.class).setup();
		Main main = page.get();
		((ViewGroup) main.findViewById(R.id.home_page).getParent()).getChildAt(1).performClick();
		ListView left = (ListView) main.findViewById(R.id.listView_category);
		AppRun.waitFor(() -> left.isShown() && left.getChildCount() == 9);
		// a category the server no longer has: a reply without data
		((JSONObject) JSONPath.eval(ShopServer.state(), "$.categories[3]")).put("cate_id", "0");
		// The category whose cate_id is now 0 gets a reply without data. The 1000 ms settle lets
		// that reply land before the next call is made to fail.
		left.performItemClick(left.getChildAt(3), 3, 0);
		AppRun.settle(1000);
		ShopServer.failing = "get_goodscat";
		// While get_goodscat fails, a tap shows 网络连接失败, and the left list keeps its nine
		// categories.
		left.performItemClick(left.getChildAt(1), 1, 0);
		AppRun.waitForToast("网络连接失败");
		assertEquals(9, left.getAdapter().getCount());

		ShopServer.failing = null;
		// A last request is sent and the activity is destroyed at once. No assertion follows, so
		// the test passes as long as nothing throws during the 1500 ms settle.
		left.performItemClick(left.getChildAt(2), 2, 0);
		page.pause().stop().destroy();
		AppRun.settle(1500);
	}
}

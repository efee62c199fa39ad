/*
 * Drives the mall category screen against the shop server: a side list of top categories and a
 * right pane of sub-category sections with image grids. The tests cover the normal load and
 * switching categories, then missing server data and requests made to fail through
 * ShopServer.failing, checking that the spinner still ends hidden.
 */
package com.miratia.duoshibao.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;
import com.miratia.duoshibao.AppRun;
import com.miratia.duoshibao.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

	@Before
	public void fresh() {
		AppRun.fresh();
	}

	@Test
	public void mallCategoryListsItsSubCategoriesAndOpensTheGoodsList() {
		Intent intent = new Intent().putExtra("cate_id", "97");
		CategoryActivity page = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
		ListView left = (ListView) page.findViewById(R.id.listView_category);
		ViewGroup right = (ViewGroup) page.findViewById(R.id.linearlayout_cat);
		// cate_id 97 selects the second side row, shown in red, and its sections 米面 and 食用油 fill
		// the right pane.
		AppRun.waitFor(() -> left.getChildCount() == 6 && right.getChildCount() == 2);
		assertEquals(Arrays.asList("食品", "粮油", "生活用品", "美妆", "玩具", "电器"), AppRun.texts(left));
		assertEquals(page.getResources().getColor(R.color.red),
				((TextView) left.getChildAt(1).findViewById(R.id.tv_category_list)).getCurrentTextColor());
		assertEquals(Arrays.asList("米面", "大米", "面粉", "食用油", "花生油"), AppRun.texts(right));

		left.performItemClick(left.getChildAt(3), 3, 0);
		// Tapping 美妆 replaces the right pane's sections rather than adding to them.
		AppRun.waitFor(() -> AppRun.texts(right).equals(Arrays.asList("护肤", "面霜", "面膜", "彩妆", "口红")));
		// The first image in the second section opens the goods list with its sub-category id 205
		// as MenuId.
		right.getChildAt(1).findViewById(R.id.img_category_grid).performClick();
		Intent goods = Shadows.shadowOf(page).getNextStartedActivity();
		assertEquals(WebstorebabyActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("205", goods.getStringExtra("MenuId"));
	}

	@Test
	public void missingSectionsAndFailedLoadsLeaveAUsableScreen() {
		((JSONObject) JSONPath.eval(ShopServer.state(), "$.categories[0].child[0]")).put("child", new JSONArray());
		Intent intent = new Intent().putExtra("cate_id", "999");
		CategoryActivity page = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
		ListView left = (ListView) page.findViewById(R.id.listView_category);
		ViewGroup right = (ViewGroup) page.findViewById(R.id.linearlayout_cat);
		AppRun.waitFor(() -> left.getChildCount() == 6);
		left.performItemClick(left.getChildAt(1), 1, 0);
		AppRun.waitFor(() -> right.getChildCount() == 2);
		// a category the server no longer has: its old sections go
		((JSONObject) JSONPath.eval(ShopServer.state(), "$.categories[0].child[3]")).put("cate_id", "0");
		left.performItemClick(left.getChildAt(3), 3, 0);
		View spinner = page.findViewById(R.id.progressBar1);
		AppRun.waitFor(() -> spinner.getVisibility() == View.GONE);
		// An empty right pane shows the previous category's sections were removed, not left in
		// place.
		assertEquals(0, right.getChildCount());

		// From here the sub-category request fails, so the next switch must toast the failure and
		// still hide the spinner.
		ShopServer.failing = "get_catId_list";
		left.performItemClick(left.getChildAt(4), 4, 0);
		AppRun.waitForToast("网络连接失败");
		assertEquals(View.GONE, spinner.getVisibility());
	}

	@Test
	public void failedFirstLoadsSaySoAndStillListTheCategories() {
		ShopServer.failing = "get_shopcats_list";
		Robolectric.buildActivity(CategoryActivity.class).setup();
		AppRun.waitForToast("网络连接失败");
		// Clearing the recorded toasts keeps the first screen's failure toast from satisfying the
		// check on the second screen.
		ShadowToast.reset();
		ShopServer.failing = "get_catId_list";
		CategoryActivity page = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		ListView left = (ListView) page.findViewById(R.id.listView_category);
		// With get_catId_list failing, the side list still gets its six rows, so the categories
		// come from another request.
		AppRun.waitFor(() -> ShadowToast.showedToast("网络连接失败") && left.getChildCount() == 6);
		assertEquals(View.GONE, page.findViewById(R.id.progressBar1).getVisibility());
	}
}

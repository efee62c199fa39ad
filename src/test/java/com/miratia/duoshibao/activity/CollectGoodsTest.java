/*
 * Lists the logged-in user's favourite goods from the shop server, opens one and removes another,
 * then checks the server's collects.
 */
package com.miratia.duoshibao.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.miratia.duoshibao.AppRun;
import com.miratia.duoshibao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class CollectGoodsTest {

	@Before
	public void fresh() {
		AppRun.fresh();
		AppRun.login();
	}

	@Test
	public void favouritesListOpenAndRemoveOne() {
		Collect_Goods_Activity collect = Robolectric.buildActivity(Collect_Goods_Activity.class).setup().get();
		ListView list = (ListView) collect.findViewById(R.id.xListView);
		AppRun.waitFor(() -> AppRun.texts(list).contains("保湿面霜"));
		// Each row shows the goods name, the VIP price split over two views, and the regular
		// member price.
		assertEquals("[无糖绿茶饮料, VIP会员￥, 4.05, 普通会员￥4.50]", AppRun.texts(row(list, 0)).toString());

		row(list, 1).findViewById(R.id.skip).performClick();
		Intent goods = shadowOf(collect).getNextStartedActivity();
		assertEquals(GoodsDetails.class.getName(), goods.getComponent().getClassName());
		// Tapping row 1 opens the details screen with that favourite's goodsId 8.
		assertEquals("8", goods.getStringExtra("goodsId"));

		row(list, 0).findViewById(R.id.collectgoods_delete).performClick();
		AppRun.waitForToast("取消收藏成功");
		AppRun.waitFor(() -> !AppRun.texts(list).contains("无糖绿茶饮料"));
		JSONArray left = ShopServer.state().getJSONArray("collects");
		// Removing row 0 leaves only goods 8 in the server's collects.
		assertEquals(1, left.size());
		assertEquals("8", left.getJSONObject(0).getString("goods_id"));
	}

	private static View row(ListView list, int i) {
		// The list keeps header views ahead of its rows, so the header count is added to the row
		// index before shifting by the first visible position.
		return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}
}

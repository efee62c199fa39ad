/*
 * Checks the order list's status tabs, the deletion of an unpaid order, and a review written from
 * a completed order that then shows on that goods' detail page. The tab helper clicks a tab, waits
 * for a row carrying the expected status and checks the "all" tab's count. The row helper turns an
 * adapter position into a child index.
 */
package com.miratia.duoshibao.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.miratia.duoshibao.AppRun;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.bean.Order;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	@Before
	public void fresh() {
		AppRun.fresh();
		AppRun.login();
	}

	@Test
	public void tabsDeleteAndReviewShownOnTheGoods() {
		// Removing goods_num from one goods entry of the order at index 2 makes that row show "x0"
		// while the order still counts 2 items.
		ShopServer.state().getJSONArray("orders").getJSONObject(2).getJSONArray("goods").getJSONObject(1).remove("goods_num");
		// The "temp" extra 2 opens the list on the tab checked first, so that call passes id 0 and
		// clicks nothing.
		Order_Activity orders = Robolectric.buildActivity(Order_Activity.class,
				new Intent().putExtra("temp", 2)).setup().get();
		ListView list = (ListView) orders.findViewById(R.id.xListView);
		tab(orders, list, 0, "待发货", 1);
		tab(orders, list, R.id.take_delivery_of_goods, "待收货", 1);
		assertTrue(AppRun.texts(list).containsAll(List.of("共2件商品", "x0")));
		tab(orders, list, R.id.noPayment, "待付款", 1);
		row(list, 0).findViewById(R.id.delete_order).performClick();
		AppRun.waitForToast("订单删除成功");
		AppRun.waitFor(() -> !AppRun.texts(list).contains("待付款"));
		tab(orders, list, R.id.allGoods, "已完成", 3);
		// The server's order array and the "all" tab agree on 3 orders after the deletion.
		assertEquals(3, ShopServer.state().getJSONArray("orders").size());

		row(list, 0).findViewById(R.id.comment).performClick();
		NoComment review = AppRun.next(orders);
		// The first completed row carries order id 4 into the review screen.
		assertEquals("4", ((Order) review.getIntent().getSerializableExtra("order")).getOrder_id());
		AppRun.type(review, R.id.comment_content, "味道不错，下次再买");
		review.findViewById(R.id.comment_submit).performClick();
		AppRun.waitForToast("评价成功");
		assertTrue(review.isFinishing());

		GoodsDetails goods = Robolectric.buildActivity(GoodsDetails.class,
				new Intent().putExtra("goodsId", "9")).setup().get();
		goods.findViewById(R.id.goods_top_txtTitle2).performClick();
		// The review appears among the texts of goods 9 once its second top tab is opened.
		AppRun.waitFor(() -> AppRun.texts(goods.getWindow().getDecorView()).contains("味道不错，下次再买"));
	}

	private static void tab(Order_Activity orders, ListView list, int id, String status, int n) {
		// An id of 0 means staying on the current tab.
		if (id != 0) {
			orders.findViewById(id).performClick();
		}
		AppRun.waitFor(() -> AppRun.texts(list).contains(status));
		assertEquals("全部(" + n + ")", AppRun.text(orders, R.id.allGoods));
	}

	private static View row(ListView list, int i) {
		// Child views start at the first visible position and include the header views. For
		// example, with 1 header and the first visible position at 0, row 0 is child 1.
		return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}
}

/*
 * Tests the order confirmation screen that the cart's checkout opens. It checks the totals and
 * goods loaded for the given cart rows, picking another address through DialogSite, switching to
 * pickup, and submitting, which leaves an unpaid order on the stub server. Robolectric does not
 * start the activities the screen launches, so the test builds DialogSite from the captured intent
 * and hands the result back with receiveResult.
 */
package com.miratia.duoshibao.activity;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miratia.duoshibao.AppRun;
import com.miratia.duoshibao.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class QuerenOrderTest {

	@Before
	public void fresh() {
		AppRun.fresh();
		AppRun.login();
	}

	/** Opens the confirmation for the given cart rows, as the cart's checkout does. */
	private static QuerenOrderActivity open(String rcdId) {
		// The cart row ids travel as a comma-separated string inside a Bundle stored under the
		// "bundle" extra.
		Bundle bundle = new Bundle();
		bundle.putString("rcd_id", rcdId);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuerenOrderActivity.class).putExtra("bundle", bundle);
		return Robolectric.buildActivity(QuerenOrderActivity.class, intent).setup().get();
	}

	@Test
	public void confirmChooseAddressAndPickupThenSubmitUnpaid() {
		QuerenOrderActivity order = open("1,2");
		// Price 162.0 less the points money of 5.0 gives the 157.0 total.
		AppRun.waitFor(() -> AppRun.text(order, R.id.allIncost).equals("157.0"));
		assertEquals(List.of("张三", "13800000000", "北京 朝阳区 建国路88号", "共3件商品", "￥162.0", "5.0元", "500"),
				List.of(AppRun.text(order, R.id.name), AppRun.text(order, R.id.phone), AppRun.text(order, R.id.location),
						order.goodsNumber.getText().toString(), AppRun.text(order, R.id.price),
						AppRun.text(order, R.id.points_money), AppRun.text(order, R.id.integral)));
		AppRun.waitFor(() -> AppRun.texts(order.findViewById(R.id.listview)).containsAll(List.of("精选坚果礼盒", "挂耳咖啡")));

		order.findViewById(R.id.site).performClick();
		ShadowActivity.IntentForResult pick = Shadows.shadowOf(order).getNextStartedActivityForResult();
		// The address picker is started for a result with request code 818.
		assertEquals(818, pick.requestCode);
		// DialogSite is built from the captured intent, as Robolectric only records started
		// activities.
		DialogSite site = Robolectric.buildActivity(DialogSite.class, pick.intent).setup().get();
		ListView addresses = (ListView) site.findViewById(R.id.listView);
		AppRun.waitFor(() -> addresses.getChildCount() == 2);
		addresses.performItemClick(addresses.getChildAt(1), 1, 0);
		AppRun.waitFor(site::isFinishing);
		ShadowActivity picked = Shadows.shadowOf(site);
		// Delivers the picker's result code and intent back to the confirmation screen, as the
		// system would.
		Shadows.shadowOf(order).receiveResult(pick.intent, picked.getResultCode(), picked.getResultIntent());
		assertEquals("李四", AppRun.text(order, R.id.name));
		assertEquals("上海 浦东新区 世纪大道100号", AppRun.text(order, R.id.location));

		order.findViewById(R.id.way).performClick();
		// Item 1 of the delivery dialog selects pickup. The choice applies only after the positive
		// button is pressed.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.waitFor(() -> AppRun.text(order, R.id.delivery).equals("上门自提"));

		order.findViewById(R.id.submit).performClick();
		AppRun.waitForToast("订单提交成功");
		// The submit is acknowledged first. The unpaid notice follows because payment is never
		// completed in the test.
		AppRun.waitForToast("支付未完成，订单未付款");
		JSONArray orders = ShopServer.state().getJSONArray("orders");
		JSONObject made = orders.getJSONObject(orders.size() - 1);
		// Pickup is sent as shippingid 0, the second address as address_id 2, and the amount as
		// 157.00.
		assertEquals(List.of("未付款", "待付款", "0", "2", "157.00"), List.of(made.getString("order_type"),
				made.getString("order_show_type"), made.getString("shippingid"), made.getString("address_id"),
				made.getString("order_amount")));
		// Rows 1 and 2 left the cart with the order, so one row remains.
		assertEquals(1, ShopServer.state().getJSONArray("cart").size());
	}

	@Test
	public void homeDeliveryUntouchedSendsTheServerFee() {
		QuerenOrderActivity order = open("2");
		// Waits for the server's fee on the consignee. The activity's own fee must then equal the
		// 10.0 sent by the server when delivery is left unchanged.
		AppRun.waitFor(() -> order.consingnee.shipping_fee > 0);
		assertEquals(10.0, order.shipping_fee, 0);
	}
}

package com.miratia.duoshibao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.miratia.duoshibao.AppRun;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.activity.Main;
import com.miratia.duoshibao.activity.QuerenOrderActivity;
import com.miratia.duoshibao.tool.Data;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class CartTest {
	private Main main;
	/**
	 * The cart's ListView. Only its laid-out children are reachable through row(), so indexes are
	 * visible positions.
	 */
	private ListView list;

	/** Logs in, opens Main and, once its first cart load is in, taps the cart tab. */
	@Before
	public void openCart() {
		AppRun.fresh();
		AppRun.login();
		main = Robolectric.buildActivity(Main.class).setup().get();
		// The first load must have filled Data.arrayList_cart with all three rows before the cart
		// tab is tapped.
		AppRun.waitFor(() -> Data.arrayList_cart.size() == 3);
		main.findViewById(R.id.shopping_cart).performClick();
		list = (ListView) main.findViewById(R.id.listView_cart);
		waitForRows(3);
	}

	/** Waits until the cart has reloaded and laid out the given number of rows. */
	private void waitForRows(int rows) {
		// A ProgressDialog that exists but is hidden marks a finished reload. isLayoutRequested is
		// checked as well, so getChildAt in row() sees the new rows.
		AppRun.waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d instanceof ProgressDialog && !d.isShowing() && list.isShown() && !list.isLayoutRequested()
					&& list.getChildCount() == rows;
		});
	}

	/**
	 * i counts laid-out children, not adapter positions, so after a scroll 0 is the top visible
	 * row.
	 */
	private View row(int i, int id) {
		return list.getChildAt(i).findViewById(id);
	}

	private String text(int id) {
		return AppRun.text(main, id);
	}

	/**
	 * Reads the server cart straight from ShopServer.state() as rec_id x goods_number, in array
	 * order. For example, rec 1 at quantity 2 gives "1x2".
	 */
	private static List<String> cartIds() {
		List<String> ids = new ArrayList<String>();
		JSONArray cart = ShopServer.state().getJSONArray("cart");
		for (int i = 0; i < cart.size(); i++) {
			ids.add(cart.getJSONObject(i).getString("rec_id") + "x" + cart.getJSONObject(i).getString("goods_number"));
		}
		return ids;
	}

	@Test
	public void tickRowsForTheTotalAndCheckOut() {
		// The sums fix each row's line total. Rows 0+2 give 217.0, rows 1+2 give 143.0, and rec 2
		// at quantity 3 gives 132.0 in the next test. So row 0 counts 118.0 (2 x 59.0), row 1
		// counts 44.0 and row 2 counts 99.0.
		row(0, R.id.cb_choice).performClick();
		row(2, R.id.cb_choice).performClick();
		assertEquals("合计：￥217.0", text(R.id.tv_cart_Allprice));
		assertEquals("结算(2)", text(R.id.tv_cart_buy_or_del));
		// Unticking row 0 and ticking row 1 leaves recs 2 and 3. Checkout passes these on
		// comma-joined as "2,3" in the bundle's rcd_id.
		row(0, R.id.cb_choice).performClick();
		row(1, R.id.cb_choice).performClick();
		assertEquals("合计：￥143.0", text(R.id.tv_cart_Allprice));
		main.findViewById(R.id.tv_cart_buy_or_del).performClick();
		Intent checkout = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(QuerenOrderActivity.class.getName(), checkout.getComponent().getClassName());
		assertEquals("2,3", checkout.getBundleExtra("bundle").getString("rcd_id"));
	}

	@Test
	public void changeAQuantityThenDeleteARow() {
		row(0, R.id.cb_choice).performClick();
		// The first tv_bianji tap opens the row's stepper at its current number. The stepper
		// refuses to go below 1 and shows a toast instead.
		row(1, R.id.tv_bianji).performClick();
		assertEquals("1", ((TextView) row(1, R.id.pop_num)).getText().toString());
		row(1, R.id.pop_reduce).performClick();
		assertEquals("购买数量不能低于1件", ShadowToast.getTextOfLatestToast());
		assertEquals("1", ((TextView) row(1, R.id.pop_num)).getText().toString());
		// Two adds take rec 2 from 1 to 3. The second tv_bianji tap then saves the number to the
		// server, and the list reloads.
		row(1, R.id.pop_add).performClick();
		row(1, R.id.pop_add).performClick();
		row(1, R.id.tv_bianji).performClick();
		AppRun.waitForToast("修改成功");
		AppRun.waitFor(() -> AppRun.texts(list).contains("x3"));
		assertEquals(List.of("1x2", "2x3", "3x1"), cartIds());
		// The reload after saving drops the tick made on row 0 earlier, so the total is 0.00.
		// Ticking row 1 alone then gives 3 x 44.0 = 132.0.
		assertEquals("合计：￥0.00", text(R.id.tv_cart_Allprice));
		row(1, R.id.cb_choice).performClick();
		assertEquals("合计：￥132.0", text(R.id.tv_cart_Allprice));
		row(1, R.id.cb_choice).performClick();
		// In edit mode row 0 shows btnDelete, which removes rec 1 alone and reloads to two rows.
		row(0, R.id.tv_bianji).performClick();
		row(0, R.id.btnDelete).performClick();
		AppRun.waitForToast("删除成功");
		AppRun.waitFor(() -> list.getChildCount() == 2 && text(R.id.tv_cart_Allprice).equals("合计：￥0.00"));
		// The first and sixth texts of the list are the two rows' names, so the rows are now rec 2
		// and rec 3 in that order.
		assertEquals(List.of("挂耳咖啡", "拼装积木"), List.of(AppRun.texts(list).get(0), AppRun.texts(list).get(5)));
		assertEquals(List.of("2x3", "3x1"), cartIds());
		// Row 0 is now rec 2, so checkout carries "2".
		row(0, R.id.cb_choice).performClick();
		main.findViewById(R.id.tv_cart_buy_or_del).performClick();
		assertEquals("2", Shadows.shadowOf(main).getNextStartedActivity().getBundleExtra("bundle").getString("rcd_id"));
	}

	@Test
	public void deleteTheTickedRows() {
		// leaving edit mode unticks the rows for delete
		row(1, R.id.cb_choice).performClick();
		// Three taps on tv_top_edit end in edit mode, showing 完成 with the checkout button hidden.
		// The 请选择商品 toast shows that the earlier tick on row 1 no longer counts.
		main.findViewById(R.id.tv_top_edit).performClick();
		main.findViewById(R.id.tv_top_edit).performClick();
		main.findViewById(R.id.tv_top_edit).performClick();
		assertEquals("完成", text(R.id.tv_top_edit));
		assertEquals(View.GONE, main.findViewById(R.id.tv_cart_buy_or_del).getVisibility());
		main.findViewById(R.id.delete).performClick();
		assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
		// After these three taps only recs 1 and 3 are deleted, and the server keeps rec 2 alone.
		row(1, R.id.cb_choice).performClick();
		row(0, R.id.cb_choice).performClick();
		row(2, R.id.cb_choice).performClick();
		main.findViewById(R.id.delete).performClick();
		AppRun.waitForToast("删除成功");
		waitForRows(1);
		assertEquals("挂耳咖啡", AppRun.texts(list).get(0));
		assertEquals(List.of("2x1"), cartIds());
		assertEquals("合计：￥0.00", text(R.id.tv_cart_Allprice));
	}

	@Test
	public void savingARowWithoutItsStepperKeepsItsQuantity() {
		// Two taps open and close row 0's stepper with no change in between. The save still
		// reports 修改成功, and every quantity stays as it was, rec 1's 2 included.
		row(0, R.id.tv_bianji).performClick();
		row(0, R.id.tv_bianji).performClick();
		AppRun.waitForToast("修改成功");
		assertEquals(List.of("1x2", "2x1", "3x1"), cartIds());
	}

	@Test
	public void aFailedReloadClosesItsDialog() {
		// ShopServer.failing names the call to fail. Leaving for the home tab and coming back
		// reloads the cart, and the failed cart_goods_list reply must show a toast and still hide
		// the progress dialog.
		ShopServer.failing = "cart_goods_list";
		main.findViewById(R.id.home_page).performClick();
		main.findViewById(R.id.shopping_cart).performClick();
		AppRun.waitForToast("获取数据失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private void assertTicks(boolean ticked) {
		// Checks only the rows laid out on screen, after the layout has settled.
		AppRun.waitFor(() -> !list.isLayoutRequested());
		for (int i = 0; i < list.getChildCount(); i++) {
			assertEquals(ticked, ((CheckBox) row(i, R.id.cb_choice)).isChecked());
		}
	}

	@Test
	public void aLongCartScrolledEditedAndAllTicked() {
		// Adds recs 4 to 9 straight into the server state, each the G2-1 code of goods 2 at
		// quantity 1. Switching tabs away and back then reloads the cart.
		JSONArray cart = ShopServer.state().getJSONArray("cart");
		for (int i = 4; i < 10; i++) {
			cart.add(JSON.parseObject("{rec_id:'" + i + "',user_id:'1',goods_id:'2',goods_code:'G2-1',goods_number:'1'}"));
		}
		main.findViewById(R.id.home_page).performClick();
		main.findViewById(R.id.shopping_cart).performClick();
		// getCount is the adapter's nine rows; getChildCount counts only the ones on screen.
		AppRun.waitFor(() -> list.getCount() == 9 && !list.isLayoutRequested() && list.getChildCount() > 0);
		row(0, R.id.cb_choice).performClick();
		// After scrolling by one list height, the rows now on screen must not show row 0's tick.
		list.scrollListBy(list.getHeight());
		assertTicks(false);
		int last = list.getChildCount() - 1;
		row(last, R.id.tv_bianji).performClick();
		assertEquals(View.VISIBLE, row(last, R.id.ll_num).getVisibility());
		// Tick-all sums every row. The first three rows make 118.0 + 44.0 + 99.0 = 261.0, so the
		// asserted 429.0 leaves 168.0 for the six G2-1 rows, which is 28.0 each. The checkout
		// label counts 9.
		main.findViewById(R.id.cb_cart_all).performClick();
		assertEquals("合计：￥429.0", text(R.id.tv_cart_Allprice));
		assertEquals("结算(9)", text(R.id.tv_cart_buy_or_del));
		assertTicks(true);
	}
}

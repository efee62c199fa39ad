/*
 * Drives the shipping-address list as a logged-in user and checks each change both on screen and
 * in the server's addresses array. One test chooses a default, deletes, adds and edits through the
 * form screen, then deletes down to the empty prompt. The form helper plays the form's return by
 * hand: it runs the form from the intent the list started, then hands RESULT_OK back to the list.
 */
package com.miratia.duoshibao.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.miratia.duoshibao.AppRun;
import com.miratia.duoshibao.R;

import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	@Before
	public void fresh() {
		AppRun.fresh();
		AppRun.login();
	}

	@Test
	public void listDefaultDeleteAddEditAndDeleteTheLast() {
		Ship_AdressActivity ship = Robolectric.buildActivity(Ship_AdressActivity.class).setup().get();
		ListView list = (ListView) ship.findViewById(R.id.listView);
		AppRun.waitFor(() -> AppRun.texts(list).contains("李四"));
		// The first row is the seeded default address, and its texts end with the default label
		// and the edit and delete buttons.
		assertEquals("[张三, 13800000000, 北京朝阳区建国路88号, 默认地址, 编辑, 删除]", AppRun.texts(row(list, 0)).toString());
		assertTrue(((CheckBox) row(list, 0).findViewById(R.id.cb1)).isChecked());

		row(list, 1).findViewById(R.id.cb1).performClick();
		AppRun.waitForToast("默认地址设置成功");
		assertEquals("1", addresses().getJSONObject(1).getString("df_address"));
		// Making row 1 the default must also clear row 0's checkbox, which only shows once the
		// list redraws.
		AppRun.waitFor(() -> !((CheckBox) row(list, 0).findViewById(R.id.cb1)).isChecked());

		row(list, 0).findViewById(R.id.deletejilu).performClick();
		AppRun.waitForToast("删除成功");
		AppRun.waitFor(() -> !AppRun.texts(list).contains("张三"));
		assertEquals(1, addresses().size());

		ship.findViewById(R.id.bt_newaddr).performClick();
		form(ship, add -> {
			pick(add, R.id.add_address_del3, 2);
			pick(add, R.id.add_address_del4, 0);
			AppRun.type(add, R.id.et_addr_1, "王五");
			AppRun.type(add, R.id.et_addr_2, "13700000000");
			AppRun.type(add, R.id.et_addr_4, "天河路1号");
		});
		AppRun.waitForToast("添加成功");
		AppRun.waitFor(() -> AppRun.texts(list).contains("广州天河区天河路1号"));

		row(list, 0).findViewById(R.id.compile).performClick();
		// Editing the remaining seeded address opens the form titled for editing, prefilled with
		// its province and its default flag.
		form(ship, edit -> {
			assertEquals("修改地址", AppRun.text(edit, R.id.tv_top_txtTitleadd));
			assertEquals("上海", AppRun.text(edit, R.id.add_tv_sf));
			assertTrue(((CheckBox) edit.findViewById(R.id.cb)).isChecked());
			AppRun.type(edit, R.id.et_addr_4, "世纪大道200号");
		});
		AppRun.waitForToast("修改成功");
		AppRun.waitFor(() -> AppRun.texts(row(list, 0)).contains("上海浦东新区世纪大道200号"));
		// After the edit the edited address stays first and the new one second, and the server
		// still marks index 0 as the default.
		assertEquals("王五", AppRun.texts(row(list, 1)).get(0));
		assertEquals(2, addresses().size());
		assertEquals("1", addresses().getJSONObject(0).getString("df_address"));

		row(list, 1).findViewById(R.id.deletejilu).performClick();
		AppRun.waitFor(() -> list.getChildCount() == 1);
		row(list, 0).findViewById(R.id.deletejilu).performClick();
		AppRun.waitForToast("你还没有添加收货地址 快去添加吧");
		assertEquals(0, list.getChildCount());
	}

	/** Fills the form the list opened for result 291, saves it and hands its result back. */
	private static void form(Ship_AdressActivity ship, Consumer<Add_addrActivity> fill) {
		IntentForResult opened = shadowOf(ship).getNextStartedActivityForResult();
		assertEquals(291, opened.requestCode);
		Add_addrActivity add = Robolectric.buildActivity(Add_addrActivity.class, opened.intent).setup().get();
		fill.accept(add);
		add.findViewById(R.id.bt).performClick();
		AppRun.waitFor(add::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		// The form's intent is reused as the result intent, and receiveResult delivers RESULT_OK
		// to the list's onActivityResult as a real return would.
		shadowOf(ship).receiveResult(opened.intent, Activity.RESULT_OK, null);
	}

	private static void pick(Add_addrActivity add, int id, int i) {
		add.findViewById(id).performClick();
		ListView regions = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.address_dialog_list);
		// The region dialog fills its list asynchronously, so the click waits until position i
		// exists; no row view is passed, and the position doubles as the id.
		AppRun.waitFor(() -> regions.getCount() > i);
		regions.performItemClick(null, i, i);
	}

	private static JSONArray addresses() {
		return ShopServer.state().getJSONArray("addresses");
	}

	private static View row(ListView list, int i) {
		// A ListView has child views only for visible rows, so the adapter position is shifted by
		// the first visible one; with nothing scrolled, row i is child i.
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}
}

/*
 * Lists the goods of sub-category 22 two per row and checks the sort tabs, paging and failures.
 * After ten extra biscuits are added, switching between the price and default sorts reorders the
 * first row. Load-more appends the next page, retries the same page after a failure, and stops on
 * a reply without goods. Choosing a sort again starts over from the first page.
 */
package com.miratia.duoshibao.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;
import com.miratia.duoshibao.AppRun;
import com.miratia.duoshibao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class WebstorebabyTest {

	@Before
	public void fresh() {
		AppRun.fresh();
	}

	@Test
	public void sortTabsReorderAndLoadMoreBringsTheNextPageUntilTheNextSort() {
		// ten more biscuits, so that the sub-category 休闲零食 has two pages
		JSONArray all = ShopServer.state().getJSONArray("goods");
		for (int i = 101; i <= 110; i++) {
			// Copies of the goods at index 1 get ids 101–110, so the default sort puts 110 and 109
			// first.
			JSONObject copy = (JSONObject) all.getJSONObject(1).clone();
			copy.put("goods_id", String.valueOf(i));
			copy.put("goods_name", "曲奇" + i);
			all.add(copy);
		}
		Intent intent = new Intent().putExtra("MenuId", "22");
		WebstorebabyActivity list = Robolectric.buildActivity(WebstorebabyActivity.class, intent).setup().get();
		ListView goods = (ListView) list.findViewById(R.id.xListView);
		// Seven adapter items make up the first page with its header.
		AppRun.waitFor(() -> goods.getAdapter().getCount() == 7);
		assertEquals("曲奇110 曲奇109", row(goods, 0));
		list.findViewById(R.id.web_sortjg).performClick();
		AppRun.waitFor(() -> row(goods, 0).equals("精选坚果礼盒 曲奇110"));
		list.findViewById(R.id.web_sortzh).performClick();
		AppRun.waitFor(() -> row(goods, 0).equals("曲奇110 曲奇109"));

		// a failed load-more stops its spinner and asks for the same page again next time
		TextView footer = (TextView) goods.findViewById(R.id.xlistview_footer_hint_textview);
		// Failing this endpoint makes load-more fail with a network toast, and the footer returns
		// to its idle text.
		ShopServer.failing = "get_catSearchgoods_list";
		footer.performClick();
		AppRun.waitForToast("网络连接失败");
		assertEquals("查看更多", footer.getText().toString());
		ShopServer.failing = null;
		footer.performClick();
		// The retry fetches the same next page, adding one adapter item.
		AppRun.waitFor(() -> goods.getAdapter().getCount() == 8);
		assertEquals("黄油曲奇饼干 精选坚果礼盒", row(goods, 5));
		// a reply without goods ends the load-more too
		JSONObject snacks = (JSONObject) JSONPath.eval(ShopServer.state(), "$.categories[0].child[0].child[0]");
		// Pointing the snack sub-category at id 0 makes the next load-more return no goods.
		snacks.put("cate_id", "0");
		footer.performClick();
		AppRun.waitFor(() -> footer.getText().toString().equals("查看更多"));
		snacks.put("cate_id", "22");
		// With the id restored, choosing a sort reloads from page one, so the count falls back to
		// 7.
		list.findViewById(R.id.web_sortjg).performClick();
		AppRun.waitFor(() -> goods.getAdapter().getCount() == 7 && row(goods, 0).equals("精选坚果礼盒 曲奇110"));
	}

	/** The names of the two goods in a row of the list (after its header). */
	private static String row(ListView list, int row) {
		// Position row + 1 skips the list's header.
		View view = list.getAdapter().getView(row + 1, null, list);
		return ((TextView) view.findViewById(R.id.tv_adapter_grid_pic11)).getText() + " "
				+ ((TextView) view.findViewById(R.id.tv_adapter_grid_pic1)).getText();
	}
}

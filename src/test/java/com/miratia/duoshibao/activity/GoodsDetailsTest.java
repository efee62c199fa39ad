/*
 * Opens a goods details screen for the logged-in user and checks favouriting, sharing and adding
 * to the cart against the shop server. Favourite state is read two ways: from the resource the
 * star image was created from, and from the server's collects array.
 */
package com.miratia.duoshibao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailsTest {

	@Before
	public void fresh() {
		AppRun.fresh();
		AppRun.login();
	}

	private static GoodsDetails open(String goodsId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetails.class).putExtra("goodsId", goodsId);
		GoodsDetails page = Robolectric.buildActivity(GoodsDetails.class, intent).setup().get();
		// Both the goods code and the name come from the server, so the page counts as loaded only
		// once both are set.
		AppRun.waitFor(() -> page.goodsCode != null && AppRun.text(page, R.id.tv_goodsname).length() > 0);
		return page;
	}

	private static int icon(GoodsDetails page) {
		// Returns the drawable resource id the favourite image was created from, which tells the
		// filled icon from the empty one.
		return Shadows.shadowOf(((ImageView) page.findViewById(R.id.goods_shouc)).getDrawable()).getCreatedFromResId();
	}

	private static boolean favourite(String goodsId) {
		JSONArray collects = ShopServer.state().getJSONArray("collects");
		for (int i = 0; i < collects.size(); i++) {
			if (collects.getJSONObject(i).getString("goods_id").equals(goodsId)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void unfavouriteAfterConfirmingAndFavouriteAgain() {
		GoodsDetails page = open("3");
		// Goods 3 starts as a favourite, so its icon must first show the filled
		// second_2_collection drawable.
		AppRun.waitFor(() -> icon(page) == R.drawable.second_2_collection);
		page.findViewById(R.id.goods_shouc).performClick();
		ShadowAlertDialog dialog = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("是否取消收藏", dialog.getTitle());
		// Removing needs the dialog's positive button, while adding back below goes straight
		// through with no dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.waitForToast("取消收藏成功");
		assertEquals(R.drawable.zlde5, icon(page));
		assertFalse(favourite("3"));
		page.findViewById(R.id.goods_shouc).performClick();
		AppRun.waitForToast("收藏成功");
		assertEquals(R.drawable.second_2_collection, icon(page));
		assertTrue(favourite("3"));
	}

	@Test
	public void shareOffersTheGoodsPageLink() {
		GoodsDetails page = open("1");
		page.findViewById(R.id.goods_fengxiang).performClick();
		Intent chooser = Shadows.shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("http://www.shop.example/index.php/api/Web/goods_detail/goods_id/1", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	@Config(qualifiers = "h1000dp")
	public void addToCartOpensTheCartWithTheRow() {
		GoodsDetails page = open("2");
		page.findViewById(R.id.cart_add).performClick();
		AppRun.waitForToast("加入购物车成功");
		Main main = AppRun.next(page);
		// Adding to the cart starts Main with page 2, the cart tab.
		assertEquals(2, main.getIntent().getIntExtra("page", 0));
		AppRun.waitFor(() -> AppRun.texts(main.findViewById(R.id.listView_cart)).contains("黄油曲奇饼干"));
		List<String> cart = AppRun.texts(main.findViewById(R.id.listView_cart));
		int row = cart.indexOf("黄油曲奇饼干");
		// The three texts after the goods name are its spec, price and quantity: one 原味 at 28.00.
		assertEquals(List.of("原味", "￥28.00", "x1"), cart.subList(row + 1, row + 4));
	}
}

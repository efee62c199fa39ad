package com.miratia.duoshibao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.miratia.duoshibao.AppRun;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.activity.GoodsDetails;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class GoodsPageTest {

	@Before
	public void fresh() {
		AppRun.fresh();
	}

	/**
	 * The page reads its goods from the goodsId string extra.
	 */
	private GoodsDetails open(String goodsId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetails.class).putExtra("goodsId", goodsId);
		return Robolectric.buildActivity(GoodsDetails.class, intent).setup().get();
	}

	/** The page's tab fragments, in tab order (the old support library lists no fragments). */
	private static <T> T fragment(GoodsDetails page, Class<T> type) throws Exception {
		// A type that is not among the tab fragments ends in an AssertionError naming it.
		Field tabs = GoodsDetails.class.getDeclaredField("listFragment");
		tabs.setAccessible(true);
		for (Object f : (List<?>) tabs.get(page)) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError(type.getSimpleName());
	}

	/** Opens goods 1's spec popup once its specs have arrived; returns the popup's view. */
	private static View specPopup(GoodsDetails page, ShoppingFragment shop) {
		// The specs and the goods name must both be loaded before ll_xuanzegoods is tapped. The
		// popup counts as ready when the first spec group's grid shows its two options.
		AppRun.waitFor(() -> shop.specLoaded && AppRun.text(page, R.id.tv_goodsname).length() > 0);
		page.findViewById(R.id.ll_xuanzegoods).performClick();
		AppRun.waitFor(() -> shop.gd[0].getChildCount() == 2);
		return shop.popWindow.getContentView();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void goodsPageShowsPicturesPricesSpecsDetailAndComments() throws Exception {
		GoodsDetails page = open("1");
		ShoppingFragment shop = fragment(page, ShoppingFragment.class);
		View pop = specPopup(page, shop);
		assertEquals(3, ((ViewPager) page.findViewById(R.id.vp)).getAdapter().getCount());
		List<String> shown = AppRun.texts(shop.getView());
		// The first text is the pager's position indicator, so any of 1/3 to 3/3 passes, depending
		// on where the carousel stands.
		assertTrue(shown.get(0).matches("[123]/3"));
		// The default spec's vip price is 0.9 of its normal price, 53.10 against 59.00. The same
		// ratio holds for 79.65 against 88.50 for 1000g below.
		assertEquals(Arrays.asList("精选坚果礼盒", "vip￥53.10", "普通会员价￥59.00"), shown.subList(1, 4));
		assertEquals("(默认选择500g)", AppRun.text(page, R.id.jk));
		// Tapping the second option of the first group replaces the default 500g stock, prices and
		// name with those of 1000g.
		shop.gd[0].getChildAt(1).findViewById(R.id.bt_search).performClick();
		AppRun.waitFor(() -> text(pop, R.id.pop_kc).equals("库存：55盒"));
		assertEquals("vip￥79.65", text(pop, R.id.tv_spacie_pop));
		assertEquals("￥88.50", text(pop, R.id.tv_spacied_pop));
		assertEquals("1000g", text(pop, R.id.tv_canshu));
		// A second tap on ll_xuanzegoods closes the popup, and the window's alpha must be back at
		// 1.
		page.findViewById(R.id.ll_xuanzegoods).performClick();
		assertEquals(1f, page.getWindow().getAttributes().alpha, 0f);

		// The detail tab loads the goods_detail page for goods 1 into its WebView.
		page.findViewById(R.id.goods_top_txtTitle1).performClick();
		WebView web = (WebView) fragment(page, GoodsDetailsFragment.class).getView().findViewById(R.id.webview);
		AppRun.waitFor(web::isShown);
		assertEquals("http://www.shop.example/index.php/api/Web/goods_detail/goods_id/1", Shadows.shadowOf(web).getLastLoadedUrl());
		// The comments tab must show two rows and the count (2人评价).
		page.findViewById(R.id.goods_top_txtTitle2).performClick();
		View comments = fragment(page, GoodsCommentFragment.class).getView();
		AppRun.waitFor(() -> comments.isShown() && ((ListView) comments.findViewById(R.id.evaluate)).getChildCount() == 2);
		shown = AppRun.texts(comments);
		assertEquals("(2人评价)", shown.get(1));
		assertTrue(shown.containsAll(Arrays.asList("送人很合适，物流快。", "很好吃", "坚果很新鲜，包装也漂亮。")));
	}

	@Test
	public void specPopupQuantityStaysAtLeastOneAndIsTheOneAddedToTheCart() throws Exception {
		// Adding to the cart needs a logged-in user.
		AppRun.login();
		GoodsDetails page = open("2");
		ShoppingFragment shop = fragment(page, ShoppingFragment.class);
		View pop = specPopup(page, shop);
		// The quantity goes 1 → 2 → 1. A further reduce is refused with a toast, and then the
		// quantity goes 2 → 3 → 2.
		pop.findViewById(R.id.pop_add).performClick();
		assertEquals("2", text(pop, R.id.pop_num));
		pop.findViewById(R.id.pop_reduce).performClick();
		pop.findViewById(R.id.pop_reduce).performClick();
		assertEquals("1", text(pop, R.id.pop_num));
		assertEquals("购买数量不能低于1件", ShadowToast.getTextOfLatestToast());
		pop.findViewById(R.id.pop_add).performClick();
		pop.findViewById(R.id.pop_add).performClick();
		pop.findViewById(R.id.pop_reduce).performClick();
		// Choosing the first option of the first group must set shop.goodsCode to G2-1.
		shop.gd[0].getChildAt(0).findViewById(R.id.bt_search).performClick();
		AppRun.waitFor(() -> "G2-1".equals(shop.goodsCode));
		// touching the popup closes it and hands its spec and number to the page's cart button
		pop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// The server cart grows to a fourth row carrying G2-1 and the popup's number, 2.
		page.findViewById(R.id.cart_add).performClick();
		JSONArray cart = ShopServer.state().getJSONArray("cart");
		AppRun.waitFor(() -> cart.size() == 4);
		assertEquals("G2-1", cart.getJSONObject(3).getString("goods_code"));
		assertEquals("2", cart.getJSONObject(3).getString("goods_number"));
	}

	@Test
	public void picturesArrivingLateOrNotAtAll() throws Exception {
		// The first goods in the state, the one opened here, loses its pictures before the page
		// opens. The pictures are put back after 1500 ms, and calling getgoodsmsgimg again must
		// move the pager to item 1.
		JSONArray pictures = ShopServer.state().getJSONArray("goods").getJSONObject(0).getJSONArray("pictures");
		JSONArray kept = (JSONArray) pictures.clone();
		pictures.clear();
		GoodsDetails page = open("1");
		ShoppingFragment shop = fragment(page, ShoppingFragment.class);
		AppRun.settle(1500);
		pictures.addAll(kept);
		shop.getgoodsmsgimg();
		ViewPager pager = (ViewPager) page.findViewById(R.id.vp);
		AppRun.waitFor(() -> pager.getCurrentItem() == 1);
	}

	@Test
	public void recreatedPageKeepsItsGoods() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetails.class).putExtra("goodsId", "1");
		ActivityController<GoodsDetails> controller = Robolectric.buildActivity(GoodsDetails.class, intent).setup();
		ShoppingFragment shop = fragment(controller.get(), ShoppingFragment.class);
		GoodsCommentFragment comments = fragment(controller.get(), GoodsCommentFragment.class);
		// Both fragments must hold their two entries before the page is recreated.
		AppRun.waitFor(() -> shop.list.size() == 2 && comments.list.size() == 2);
		GoodsDetails page = controller.recreate().get();
		ViewGroup frame = (ViewGroup) page.findViewById(R.id.goods_frame);
		List<String> seen = new ArrayList<String>();
		// Each child of goods_frame contributes either its WebView's last URL or its
		// evaluateNumber text. The wait ends once four children show (2人评价), and then two must
		// show the goods 1 detail URL.
		AppRun.waitFor(() -> {
			seen.clear();
			for (int i = 0; i < frame.getChildCount(); i++) {
				View web = frame.getChildAt(i).findViewById(R.id.webview);
				seen.add(web != null ? Shadows.shadowOf((WebView) web).getLastLoadedUrl() : text(frame.getChildAt(i), R.id.evaluateNumber));
			}
			return Collections.frequency(seen, "(2人评价)") == 4;
		});
		assertEquals(2, Collections.frequency(seen, "http://www.shop.example/index.php/api/Web/goods_detail/goods_id/1"));
	}
}

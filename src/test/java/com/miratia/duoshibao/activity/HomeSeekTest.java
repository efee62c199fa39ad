/*
 * Searches goods by keyword on the shop server and checks what the result list shows and holds.
 * The third test pages through results with refresh, load-more and new searches, checking the
 * adapter never holds a good twice: a new search replaces the list, and load-more adds nothing
 * once everything is shown.
 */
package com.miratia.duoshibao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.miratia.duoshibao.AppRun;
import com.miratia.duoshibao.R;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class HomeSeekTest {

	@Before
	public void fresh() {
		AppRun.fresh();
	}

	@Test
	public void keywordListsTheMatchingGoods() {
		HomeSeek seek = Robolectric.buildActivity(HomeSeek.class).setup().get();
		AppRun.type(seek, R.id.seek, "面");
		seek.findViewById(R.id.message).performClick();
		View list = seek.findViewById(R.id.seekListview);
		AppRun.waitFor(() -> AppRun.texts(list).contains("保湿面霜"));
		// The list's first two texts are skipped; the next six are two goods, each with name, VIP
		// price and retail price.
		assertEquals(Arrays.asList("补水面膜", "vip:44.10", "零售价:49.00", "保湿面霜", "vip:115.20", "零售价:128.00"),
				AppRun.texts(list).subList(2, 8));
	}

	@Test
	public void searchWithoutResultSaysSo() {
		HomeSeek seek = Robolectric.buildActivity(HomeSeek.class).setup().get();
		AppRun.type(seek, R.id.seek, "手机");
		seek.findViewById(R.id.message).performClick();
		AppRun.waitForToast("不好意思，确实没有您需要的商品");
		// The loading dialog is closed even when nothing matches.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void refreshLoadMoreAndNewSearchesShowEachGoodOnce() {
		HomeSeek seek = Robolectric.buildActivity(HomeSeek.class).setup().get();
		seek.onRefresh();
		// Runs the main looper two seconds ahead so delayed refresh work completes.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		AppRun.waitFor(() -> seek.adapter.getCount() == 10);
		search(seek, "", 10);
		// Ten goods make the first page and load-more brings the total to twelve; a second
		// load-more adds nothing, and the next empty search starts again at ten.
		more(seek, 12);
		more(seek, 12);
		search(seek, "", 10);
		search(seek, "手机", 0);
		more(seek, 0);
		search(seek, "面", 2);
		more(seek, 2);
		ShopServer.state().getJSONArray("goods").clear();
		search(seek, "", 0);
	}

	private static void search(HomeSeek seek, String keyword, int count) {
		AppRun.type(seek, R.id.seek, keyword);
		seek.findViewById(R.id.message).performClick();
		AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(count, seek.adapter.getCount());
	}

	private static void more(HomeSeek seek, int count) {
		seek.findViewById(R.id.xlistview_footer_hint_textview).performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(count, seek.adapter.getCount());
	}
}

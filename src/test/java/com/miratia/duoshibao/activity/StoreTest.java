/*
 * Opens shop 2 and checks that its name, price per person, score, address and phone load into
 * their views and that the web view loads the shop's detail page.
 */
package com.miratia.duoshibao.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.webkit.WebView;

import com.miratia.duoshibao.AppRun;
import com.miratia.duoshibao.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	@Before
	public void fresh() {
		AppRun.fresh();
	}

	@Test
	public void shopShowsItsDetailsAndPage() {
		// The "id" extra selects the shop whose details are loaded.
		Intent intent = new Intent().putExtra("id", "2");
		StoreActivity shop = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
		AppRun.waitFor(() -> AppRun.text(shop, R.id.storeName).length() > 0);
		assertEquals(Arrays.asList("老北京饺子馆", "人均￥30", "4.2", "北京市朝阳区幸福路2号", "010-60002222"),
				Arrays.asList(AppRun.text(shop, R.id.storeName), AppRun.text(shop, R.id.jiage),
						AppRun.text(shop, R.id.fenshu), AppRun.text(shop, R.id.dizhi), AppRun.text(shop, R.id.phone)));
		// The web view's URL ends with the same shop id, 2.
		assertEquals("http://www.shop.example/index.php/api/web/shop_detail/id/2",
				Shadows.shadowOf((WebView) shop.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}

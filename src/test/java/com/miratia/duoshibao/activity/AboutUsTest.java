/*
 * Checks that the about-us screen loads the server's about_us text, wrapped in an html and body
 * shell, into its web view.
 */
package com.miratia.duoshibao.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.miratia.duoshibao.AppRun;
import com.miratia.duoshibao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

	@Test
	public void serverHtmlIsShownInTheWebView() {
		AppRun.fresh();
		AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
		WebView page = (WebView) about.findViewById(R.id.wenzhang);
		// The page loads asynchronously, so the test polls until the web view's shadow has
		// recorded a loadDataWithBaseURL call before reading its data.
		AppRun.waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		assertEquals("<html><body>" + ShopServer.state().getString("about_us") + "</body></html>",
				shadowOf(page).getLastLoadDataWithBaseURL().data);
	}
}

/*
 * Opens a store list screen, shows its filter popup, picks a city on the city list screen and
 * checks the chosen name reaches the popup's brand row.
 */
package com.miratia.duoshibao.activity;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.miratia.duoshibao.AppRun;
import com.miratia.duoshibao.R;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityListTest {

	@Test
	public void chosenCityReachesTheBrandRow() throws Exception {
		AppRun.fresh();
		WebstorebabyActivity store = Robolectric.buildActivity(WebstorebabyActivity.class,
				new Intent().putExtra("MenuId", "23")).setup().get();
		// showPopWindow is private, so reflection calls it with the store as context and its decor
		// view as anchor.
		Method show = WebstorebabyActivity.class.getDeclaredMethod("showPopWindow", Context.class, View.class);
		show.setAccessible(true);
		show.invoke(store, store, store.getWindow().getDecorView());
		View popup = store.popWindow.getContentView();
		popup.findViewById(R.id.ll_webstorepingpai).performClick();

		CityListActivity cities = AppRun.next(store);
		ListView list = (ListView) cities.findViewById(R.id.city_listview);
		AppRun.waitFor(() -> list.getChildCount() == 4);
		assertEquals("[北京, 上海, 广州, 深圳]", AppRun.texts(list).toString());
		// Position 2 is 广州, and choosing it closes the city list at once.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertTrue(cities.isFinishing());
		// The popup's text changes asynchronously, so the test polls for it.
		AppRun.waitFor(() -> AppRun.texts(popup.findViewById(R.id.tv_pinpai)).contains("广州"));
	}
}

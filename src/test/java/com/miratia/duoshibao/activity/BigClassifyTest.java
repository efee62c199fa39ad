/*
 * Opens the service category with id 180 and checks its two panes, the side list of categories and
 * the right pane of headed shop grids, then that tapping a shop opens the store screen with its
 * id.
 */
package com.miratia.duoshibao.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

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
public class BigClassifyTest {

	@Before
	public void fresh() {
		AppRun.fresh();
	}

	@Test
	public void serviceCategoryListsItsShopsAndOpensAShop() {
		Intent intent = new Intent().putExtra("id", "180");
		BigClassify page = Robolectric.buildActivity(BigClassify.class, intent).setup().get();
		ListView left = (ListView) page.findViewById(R.id.listView_category);
		ViewGroup right = (ViewGroup) page.findViewById(R.id.linearlayout_cat);
		// Both panes fill asynchronously; nine side rows and two sections mean the load is done.
		AppRun.waitFor(() -> left.getChildCount() == 9 && right.getChildCount() == 2);
		assertEquals(page.getResources().getColor(R.color.red),
				((TextView) left.getChildAt(1).findViewById(R.id.tv_category_list)).getCurrentTextColor());
		// The right pane reads as each section heading followed by the names of its shops.
		assertEquals(Arrays.asList("中餐", "川味小馆", "老北京饺子馆", "快餐", "快乐汉堡"), AppRun.texts(right));

		ViewGroup chinese = (ViewGroup) right.getChildAt(0).findViewById(R.id.gridView1);
		// Tapping the second shop of the first section starts StoreActivity with that shop's id
		// "2".
		chinese.getChildAt(1).findViewById(R.id.img_category_grid).performClick();
		Intent shop = Shadows.shadowOf(page).getNextStartedActivity();
		assertEquals(StoreActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("2", shop.getStringExtra("id"));
	}
}

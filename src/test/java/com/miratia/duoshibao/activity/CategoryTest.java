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
public class CategoryTest {

	@Before
	public void fresh() {
		AppRun.fresh();
	}

	@Test
	public void mallCategoryListsItsSubCategoriesAndOpensTheGoodsList() {
		Intent intent = new Intent().putExtra("cate_id", "97");
		CategoryActivity page = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
		ListView left = (ListView) page.findViewById(R.id.listView_category);
		ViewGroup right = (ViewGroup) page.findViewById(R.id.linearlayout_cat);
		AppRun.waitFor(() -> left.getChildCount() == 6 && right.getChildCount() == 2);
		assertEquals(Arrays.asList("食品", "粮油", "生活用品", "美妆", "玩具", "电器"), AppRun.texts(left));
		assertEquals(page.getResources().getColor(R.color.red),
				((TextView) left.getChildAt(1).findViewById(R.id.tv_category_list)).getCurrentTextColor());
		assertEquals(Arrays.asList("米面", "大米", "面粉", "食用油", "花生油"), AppRun.texts(right));

		left.performItemClick(left.getChildAt(3), 3, 0);
		AppRun.waitFor(() -> AppRun.texts(right).equals(Arrays.asList("护肤", "面霜", "面膜", "彩妆", "口红")));
		right.getChildAt(1).findViewById(R.id.img_category_grid).performClick();
		Intent goods = Shadows.shadowOf(page).getNextStartedActivity();
		assertEquals(WebstorebabyActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("205", goods.getStringExtra("MenuId"));
	}
}

/*
 * Checks the browsing record. With nothing viewed it shows only the empty toast. After a goods
 * detail page has been opened, the record lists that goods with its name, price and today's date,
 * and clicking the row opens the same goods again.
 */
package com.miratia.duoshibao.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.miratia.duoshibao.AppRun;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.bean.ApkEntity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {

	@Before
	public void fresh() {
		AppRun.fresh();
	}

	@Test
	public void visitedGoodsIsListedAndOpensAgain() {
		Robolectric.buildActivity(RecordActivity.class).setup();
		// The empty record is announced with a toast.
		assertEquals("暂时没有浏览记录", ShadowToast.getTextOfLatestToast());

		AppRun.login();
		// Opening the detail page of goods 5 while logged in is what adds it to the record.
		GoodsDetails goods = Robolectric.buildActivity(GoodsDetails.class,
				new Intent().putExtra("goodsId", "5")).setup().get();
		// Waiting for the name makes sure the detail has loaded before the record is read.
		AppRun.waitFor(() -> AppRun.texts(goods.getWindow().getDecorView()).contains("东北大米"));

		RecordActivity record = Robolectric.buildActivity(RecordActivity.class).setup().get();
		ListView list = (ListView) record.findViewById(R.id.listview);
		AppRun.waitFor(() -> list.getChildCount() == 1);
		// The row's date is built in yyyy-MM-dd form from the current date.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(Arrays.asList("东北大米", "￥45.00", today), AppRun.texts(list.getChildAt(0)));
		assertEquals("http://www.shop.example/img/g5.png", ((ApkEntity) list.getItemAtPosition(0)).getImageUrl());
		// The click starts GoodsDetails with the row's goods id.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent again = shadowOf(record).getNextStartedActivity();
		assertEquals(GoodsDetails.class.getName(), again.getComponent().getClassName());
		assertEquals("5", again.getStringExtra("goodsId"));
	}
}

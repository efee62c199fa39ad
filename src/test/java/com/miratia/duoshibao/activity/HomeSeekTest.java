package com.miratia.duoshibao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.miratia.duoshibao.AppRun;
import com.miratia.duoshibao.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
		assertEquals(Arrays.asList("补水面膜", "vip:44.10", "零售价:49.00", "保湿面霜", "vip:115.20", "零售价:128.00"),
				AppRun.texts(list).subList(2, 8));
	}

	@Test
	public void searchWithoutResultSaysSo() {
		HomeSeek seek = Robolectric.buildActivity(HomeSeek.class).setup().get();
		AppRun.type(seek, R.id.seek, "手机");
		seek.findViewById(R.id.message).performClick();
		AppRun.waitForToast("不好意思，确实没有您需要的商品");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}

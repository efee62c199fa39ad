package com.miratia.duoshibao.tool;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares the goods page the activity shows (its "goodsId" extra) through the system share
 * chooser.
 */
public class MyShare {
	private Activity activity;

	public MyShare(Activity activity) {
		this.activity = activity;
	}

	public void showShare() {
		// The activity must carry the "goodsId" extra; if it is missing, the link ends in "null".
		String url = "http://www.shop.example/index.php/api/Web/goods_detail/goods_id/"
				+ activity.getIntent().getStringExtra("goodsId");
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "都市宝");
		intent.putExtra(Intent.EXTRA_TEXT, url);
		// The chooser asks for the target app every time instead of using a default.
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}
}

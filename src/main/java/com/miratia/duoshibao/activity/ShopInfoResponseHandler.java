/*
 * Parses the reply; on status "100" it maps the "date" object onto a StoreBean, stores it in
 * activity.bean and only then calls showShop, so showShop sees the new shop. Any other status
 * toasts the server's "info", and a failed request toasts a network error.
 */
package com.miratia.duoshibao.activity;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratia.duoshibao.bean.StoreBean;

import org.apache.http.Header;

/**
 * Reply of goods/get_shop_info for StoreActivity: keeps the shop and shows it.
 */
public class ShopInfoResponseHandler extends TextHttpResponseHandler {
	StoreActivity activity;

	public ShopInfoResponseHandler(StoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		JSONObject rep = JSON.parseObject(responseString);
		if ("100".equals(rep.getString("status"))) {
			// fastjson fills StoreBean by matching the reply's keys to its fields.
			activity.bean = JSON.toJavaObject(rep.getJSONObject("date"), StoreBean.class);
			activity.showShop();
		} else {
			Toast.makeText(activity, rep.getString("info"), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
	}
}

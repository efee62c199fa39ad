/*
 * Parses the JSON reply and, only when status is "100", maps its "date" object onto HuoDong,
 * copies that object's goods into activity.list, derives the remaining time and then hands control
 * back to the activity; any other status, or a failed request, only shows a toast.
 */
package com.miratia.duoshibao.activity;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratia.duoshibao.bean.HuoDong;

import org.apache.http.Header;

/**
 * Reply of index/show_activity for SalesActivity: fills the activity and its goods, sets the
 * seconds left (game_end - game_time), shows them and starts the countdown.
 */
public class ActivityResponseHandler extends TextHttpResponseHandler {
	SalesActivity activity;

	public ActivityResponseHandler(SalesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		JSONObject rep = JSON.parseObject(responseString);
		if ("100".equals(rep.getString("status"))) {
			JSONObject date = rep.getJSONObject("date");
			activity.huodong = JSON.toJavaObject(date, HuoDong.class);
			// Appends to activity.list rather than replacing what it already holds.
			activity.list.addAll(activity.huodong.list);
			// Both times arrive as strings and are parsed as longs: game_end "1000" and game_time
			// "400" give a time of 600.
			activity.time = Long.parseLong(activity.huodong.game_end)
					- Long.parseLong(activity.huodong.game_time);
			activity.jiazai();
			activity.handler.sendEmptyMessage(0);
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

package com.miratia.duoshibao.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miratia.duoshibao.bean.ApkEntity;

/**
 * Browsing history ("足迹") kept in the SharedPreferences file "track": "number" holds the
 * count, and entry i (1-based) is a JSON string under the key "track" + i.
 */
public class Remember {

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("track", Context.MODE_PRIVATE);
	}

	/**
	 * 添加一条浏览记录
	 */
	public static void setTrack(Context context, ApkEntity entity) {
		SharedPreferences preferences = preferences(context);
		// Entries are only appended: the new index is count + 1, so the newest entry sits at
		// getNumber(). Nothing trims the list, so the file grows with every call.
		int number = preferences.getInt("number", 0) + 1;
		// One edit sets both the entry and the count, and commit writes them synchronously.
		preferences.edit().putString("track" + number, JSON.toJSONString(entity))
				.putInt("number", number).commit();
	}

	/**
	 * 浏览记录的条数
	 */
	public static int getNumber(Context context) {
		return preferences(context).getInt("number", 0);
	}

	/**
	 * 第index条浏览记录(从1开始)，没有时返回null
	 */
	public static Object getTrack(Context context, int index) {
		// An index of 0, a negative index or one above the count gives null.
		String json = preferences(context).getString("track" + index, null);
		if (json == null) {
			return null;
		}
		JSONObject object = JSON.parseObject(json);
		return new ApkEntity(object.getString("goodsName"),
				object.getString("time"), object.getString("price"),
				object.getString("imageUrl"), object.getString("goodsId"));
	}
}

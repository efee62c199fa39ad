/*
 * Turns a status-checked JSON array into BigClassify's right-side sections and then calls
 * activity.loadCategories(). The three keys for a grid entry's fields are fixed at construction,
 * so one parsing loop serves replies whose child objects name those fields differently.
 */
package com.miratia.duoshibao.activity;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratia.duoshibao.bean.CategoryMenu;
import com.miratia.duoshibao.bean.CategoryMenu.CategoryItem;
import com.miratia.duoshibao.bean.CategoryMenu.CategoryItem.Menu;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Reply of goods/get_catId_list for BigClassify: fills activity.ls with one section per 2nd-level
 * category (its 3rd-level categories as grid entries), then loads the left list.
 */
public class CatIdListCallback extends TextHttpResponseHandler {
	BigClassify activity;
	/** The keys of a grid entry's id, image and name in the reply's child objects. */
	private String idKey, imgKey, nameKey;

	public CatIdListCallback(BigClassify activity) {
		// These defaults fit replies whose children are categories; a subclass passes its own keys
		// through the package-private constructor.
		this(activity, "cate_id", "cate_img", "cate_name");
	}

	CatIdListCallback(BigClassify activity, String idKey, String imgKey, String nameKey) {
		this.activity = activity;
		this.idKey = idKey;
		this.imgKey = imgKey;
		this.nameKey = nameKey;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		JSONObject rep = JSON.parseObject(responseString);
		if (!"100".equals(rep.getString("status"))) {
			Toast.makeText(activity, rep.getString("info"), Toast.LENGTH_SHORT).show();
			return;
		}
		JSONArray array = rep.getJSONArray("date");
		// Cleared first, so each reply replaces the sections instead of adding to them.
		activity.ls.clear();
		for (int j = 0; j < array.size(); j++) {
			JSONObject obj1 = array.getJSONObject(j);
			CategoryMenu cm = new CategoryMenu();
			CategoryItem ci = cm.new CategoryItem();
			// The section title is always read from "cate_name", whichever keys were chosen for
			// the entries.
			ci.setTypename(obj1.getString("cate_name"));
			List<Menu> ls1 = new ArrayList<Menu>();
			JSONArray array2 = obj1.getJSONArray("child");
			// An entry without "child" still yields a section, with an empty list, so
			// CategoryGridAdapter.getCount returns 0 for it.
			if (array2 != null) {
				for (int m = 0; m < array2.size(); m++) {
					JSONObject obj2 = array2.getJSONObject(m);
					Menu mu = ci.new Menu();
					mu.setMenuId(obj2.getString(idKey));
					mu.setImgurl(obj2.getString(imgKey));
					mu.setMenuname(obj2.getString(nameKey));
					ls1.add(mu);
				}
			}
			ci.setMenu(ls1);
			activity.ls.add(ci);
		}
		// Called only once every section of this reply is in activity.ls.
		activity.loadCategories();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
	}
}

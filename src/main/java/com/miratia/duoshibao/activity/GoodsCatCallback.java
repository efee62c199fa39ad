/*
 * Walks a three-level JSON tree: each top entry becomes a CategoryMenu with name and id, each of
 * its children a CategoryItem, and each grandchild a Menu with id, image and name. Only after
 * menuList is rebuilt does it refresh the left adapter and call activity.initlayout().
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
 * Reply of goods/get_goodscat for BigClassify: rebuilds activity.menuList (the left list) from the
 * 3-level category tree, then adds the right-side sections already held in activity.ls.
 */
public class GoodsCatCallback extends TextHttpResponseHandler {
	BigClassify activity;

	public GoodsCatCallback(BigClassify activity) {
		this.activity = activity;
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
		// Cleared first, so a new reply replaces the left list; a reply with two top entries gives
		// a menuList of size 2.
		activity.menuList.clear();
		for (int i = 0; i < array.size(); i++) {
			JSONObject obj = array.getJSONObject(i);
			CategoryMenu cm = new CategoryMenu();
			cm.setCategory(obj.getString("cate_name"));
			cm.setId(obj.getString("cate_id"));
			JSONArray array1 = obj.getJSONArray("child");
			// With no "child" array setCategoryitem is never called, and the same holds for
			// setMenu below, unlike CatIdListCallback, which always sets a list.
			if (array1 != null) {
				List<CategoryItem> items = new ArrayList<CategoryItem>();
				for (int j = 0; j < array1.size(); j++) {
					JSONObject obj1 = array1.getJSONObject(j);
					// CategoryItem and Menu are inner classes, so each instance is made through
					// its enclosing object.
					CategoryItem ci = cm.new CategoryItem();
					ci.setTypename(obj1.getString("cate_name"));
					JSONArray array2 = obj1.getJSONArray("child");
					if (array2 != null) {
						List<Menu> ls1 = new ArrayList<Menu>();
						for (int m = 0; m < array2.size(); m++) {
							JSONObject obj2 = array2.getJSONObject(m);
							Menu mu = ci.new Menu();
							mu.setMenuId(obj2.getString("cate_id"));
							mu.setImgurl(obj2.getString("cate_img"));
							mu.setMenuname(obj2.getString("cate_name"));
							ls1.add(mu);
						}
						ci.setMenu(ls1);
					}
					items.add(ci);
				}
				cm.setCategoryitem(items);
			}
			activity.menuList.add(cm);
		}
		// The adapter is refreshed before initlayout runs.
		activity.mListAdapter.notifyDataSetChanged();
		activity.initlayout();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
	}
}

/*
 * initView creates the adapter over the cities list itself and attaches it; loadData later appends
 * to that same list and calls notifyDataSetChanged, so it relies on initView having run first. A
 * tap puts the city's display text in a Bundle under "keysl", sends it as a Message to the static
 * WebstorebabyActivity.mHandler and closes this screen.
 */
package com.miratia.duoshibao.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.interfaces.ContactItemInterface;
import com.miratia.duoshibao.myapplication.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Picker opened from the brand row of WebstorebabyActivity's popup: lists the cities of
 * index/get_citylist and sends the chosen name to WebstorebabyActivity.mHandler ("keysl").
 */
public class CityListActivity extends BaseActivity {
	ListView listView;
	/**
	 * Shared by the adapter and the reply handler, and only ever appended to.
	 */
	List<CityItem> cities = new ArrayList<CityItem>();
	ArrayAdapter<CityItem> adapter;

	/** One city of the list; the index text is the first character of its name. */
	static class CityItem implements ContactItemInterface {
		String name;

		CityItem(String name) {
			this.name = name;
		}

		@Override
		public String getItemForIndex() {
			// Returns the first character, so the name must not be empty.
			return name.substring(0, 1);
		}

		@Override
		public String getDisplayInfo() {
			return name;
		}

		/** The list rows show this text. */
		@Override
		public String toString() {
			return name;
		}
	}

	@Override
	public void initView() {
		setContentView(R.layout.city_list);
		listView = (ListView) findViewById(R.id.city_listview);
		// ArrayAdapter shows each item's toString(), which is the city name.
		adapter = new ArrayAdapter<CityItem>(this,
				android.R.layout.simple_list_item_1, cities);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only data is set, so the message's what field stays 0.
				Message msg = new Message();
				Bundle bd = new Bundle();
				bd.putString("keysl", cities.get(position).getDisplayInfo());
				msg.setData(bd);
				// mHandler is static, so the message goes to whichever handler
				// WebstorebabyActivity last stored there.
				WebstorebabyActivity.mHandler.sendMessage(msg);
				finish();
			}
		});
		// The back arrow closes the picker without sending anything.
		findViewById(R.id.iv_collect).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	public void loadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = MyApplication.URL + "index/get_citylist";
		client.get(url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				JSONObject rep = JSON.parseObject(responseString);
				if ("100".equals(rep.getString("status"))) {
					JSONArray array = rep.getJSONArray("date");
					for (int i = 0; i < array.size(); i++) {
						JSONObject obj = array.getJSONObject(i);
						// Each entry's "region_name" becomes one row, in reply order.
						cities.add(new CityItem(obj.getString("region_name")));
					}
					adapter.notifyDataSetChanged();
				} else {
					showToast(rep.getString("info"));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				showToast("网络连接失败");
			}
		});
	}

	/**
	 * Network changes are ignored on this screen.
	 */
	@Override
	public void onNetworkChange(boolean isConnected, int networkType,
			int subtype, String info) {
	}
}

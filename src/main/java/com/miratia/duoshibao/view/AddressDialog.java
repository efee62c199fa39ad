/*
 * Builds a list dialog whose rows come from the shop API. onCreate binds an ArrayAdapter over the
 * names list and then calls getRegions, whose reply fills names and ids side by side. A tap passes
 * that row's name and numeric id to the PriorityListener and dismisses the dialog.
 */
package com.miratia.duoshibao.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.myapplication.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Dialog listing the regions to pick from when adding an address: level 1 the provinces
 * (index/get_citylist), level 2 the cities of the region parentId (index/get_districlist).
 * A tap hands the name and id to the listener and closes the dialog.
 */
public class AddressDialog extends Dialog {

	/**
	 * 选中地区后的回调
	 */
	public interface PriorityListener {
		void onRegionSelected(String name, int id);
	}

	private PriorityListener listener;
	/**
	 * 1 asks for the province list; any other value asks for the children of parentId.
	 */
	private int level;
	private int parentId;
	/**
	 * names and ids are parallel lists: entry i of each comes from the same region object, and the
	 * click handler relies on that index match.
	 */
	private List<String> names = new ArrayList<String>();
	private List<String> ids = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	public AddressDialog(Context context, int theme, PriorityListener listener,
			int level, int parentId) {
		super(context, theme);
		this.listener = listener;
		this.level = level;
		this.parentId = parentId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_dialog);
		ListView listView = (ListView) findViewById(R.id.address_dialog_list);
		// The adapter wraps the names list itself, so rows added to names appear once
		// notifyDataSetChanged runs.
		adapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_1, names);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// region_id is parsed only at tap time; a value that is not an integer throws
				// NumberFormatException here.
				listener.onRegionSelected(names.get(position),
						Integer.parseInt(ids.get(position)));
				dismiss();
			}
		});
		// Called after the adapter exists, because the reply handler calls
		// adapter.notifyDataSetChanged.
		getRegions();
	}

	/**
	 * 省份列表，或parentId下的城市列表
	 */
	private void getRegions() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = MyApplication.URL + "index/get_citylist";
		RequestParams params = new RequestParams();
		if (level != 1) {
			url = MyApplication.URL + "index/get_districlist";
			params.add("region_id", parentId + "");
		}
		client.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				JSONObject rep = JSON.parseObject(arg2);
				// Only status "100" fills the list; any other status leaves it empty and shows no
				// message.
				if (rep.getString("status").equals("100")) {
					JSONArray array = rep.getJSONArray("date");
					for (int i = 0; i < array.size(); i++) {
						JSONObject object = array.getJSONObject(i);
						ids.add(object.getString("region_id"));
						names.add(object.getString("region_name"));
					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Toast.makeText(getContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}

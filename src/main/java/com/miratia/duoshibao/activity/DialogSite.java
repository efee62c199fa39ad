/*
 * Lets the user pick one of their saved shipping addresses and makes it the selected one on the
 * server. initView shows the list and immediately requests the user's addresses, building a new
 * adapter on success. Tapping a row stores that row's Ship_address in the address field and posts
 * its id to change_address_one. When that post reports status "100", the stored address goes back
 * to the caller under the "address" extra with RESULT_OK, and the screen closes.
 */
package com.miratia.duoshibao.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.adapter.Adapter_Listview_address2;
import com.miratia.duoshibao.bean.Ship_address;
import com.miratia.duoshibao.myapplication.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class DialogSite extends BaseActivity implements AdapterView.OnItemClickListener {

	ListView listView;
	Adapter_Listview_address2 adapter;
	private List<Ship_address> list = new ArrayList<Ship_address>();
	/**
	 * Set on each tap and read later in the change_address_one callback, so it holds whichever row
	 * was tapped last when the reply arrives.
	 */
	Ship_address address;

	@Override
	public void initView() {
		setContentView(R.layout.site);
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		getMessage();
	}

	@Override
	public void loadData() {

	}

	@Override
	public void onNetworkChange(boolean isAvailable, int type, int subType,
			String name) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The cast relies on the adapter returning Ship_address objects as its items.
		address = (Ship_address) parent.getItemAtPosition(position);
		changeAddress(address.getAddress_id());

	}
	
	
	public void getMessage() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = MyApplication.URL + "/user/get_address_list/";
		RequestParams params = new RequestParams();
		params.add("user_id", MyApplication.userId.toString() + "");
		client.get(url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Toast.makeText(DialogSite.this, "加载失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				JSONObject rep = JSON.parseObject(arg2);
				if (rep.getString("status").equals("100")) {
					JSONArray array = rep.getJSONArray("date");
					// Rows are appended to list without clearing it first, and a new adapter is
					// then built over the whole list.
					for (int i = 0; i < array.size(); i++) {
						JSONObject obj = (JSONObject) array.get(i);
						Ship_address vo = JSON.toJavaObject(obj,
								Ship_address.class);
						list.add(vo);
					}
					if (list != null) {
						adapter = new Adapter_Listview_address2(DialogSite.this, list);
						listView.setAdapter(adapter);
					}
				} else {
					// Any status other than "100" is treated as the user having no saved
					// addresses.
					Toast.makeText(DialogSite.this, "你还没有添加收货地址 快去添加吧", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	public void changeAddress(String address_id) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = MyApplication.URL + "user/change_address_one/";
		RequestParams params = new RequestParams();
		params.put("user_id", MyApplication.userId.toString().trim());
		params.put("address_id", address_id);
		client.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				JSONObject object = JSON.parseObject(arg2);
				// Any other status leaves this screen open with no message; only a network failure
				// shows a toast.
				if (object.getString("status").toString().trim().equals("100")) {
					showToast(object.getString("info"));
					Intent intent = new Intent();
					// Passing Ship_address as an extra requires it to be Serializable or
					// Parcelable.
					intent.putExtra("address", address);
					setResult(RESULT_OK,intent);
					finish();

				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				showToast("修改失败");
			}
		});

	}

}

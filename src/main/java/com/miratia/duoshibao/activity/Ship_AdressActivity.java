/*
 * Shows the current user's shipping addresses and lets them add a new one. getMessage fetches the
 * address list for MyApplication.userId and fills two parallel lists: the parsed Ship_address
 * entries and each entry's integer default flag. It then picks the default position and hands all
 * three to Adapter_Listview_address. The add button opens Add_addrActivity for a result, and a
 * RESULT_OK reply triggers getMessage again.
 */
package com.miratia.duoshibao.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.adapter.Adapter_Listview_address;
import com.miratia.duoshibao.bean.Ship_address;
import com.miratia.duoshibao.myapplication.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 收货地址界面
 */
public class Ship_AdressActivity extends BaseActivity implements OnClickListener{

	ImageView iv;
	Button bt1;
	private ListView listView;
	Adapter_Listview_address adapter;
	public int defaultIndex = 0;		//默认收货地址
	
	

	@Override
	public void initView() {
		setContentView(R.layout.shipping_address_layout);
		iv = (ImageView) findViewById(R.id.iv_collect);
		bt1 = (Button) findViewById(R.id.bt_newaddr);
		bt1.setOnClickListener(this);
		iv.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView);
	}

	@Override
	public void loadData() {
		
		getMessage();
	}
	
	
	/**
	 * Parallel to isChecks: position i in both lists describes the same address from the response.
	 */
	private List<Ship_address> list = new ArrayList<Ship_address>();
	List<Integer> isChecks = new ArrayList<Integer>();
	
	public void getMessage() {
		// Both lists are emptied before each request, so a reload after adding an address replaces
		// the old rows instead of appending to them.
		list.clear();
		isChecks.clear();
		AsyncHttpClient client = new AsyncHttpClient();
		String url = MyApplication.URL + "user/get_address_list/";
		RequestParams params = new RequestParams();
		params.put("user_id", MyApplication.userId.toString());
		client.get(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				JSONObject rep = JSON.parseObject(responseString);
				// Any status other than "100" is treated as having no addresses.
				if (rep.getString("status").equals("100")) {
					JSONArray array = rep.getJSONArray("date");
					for (int i = 0; i < array.size(); i++) {
						JSONObject obj = (JSONObject) array.get(i);
						Ship_address vo = JSON.toJavaObject(obj,
								Ship_address.class);
						// df_address is parsed as an integer and stored at the same index as the
						// address it belongs to.
						isChecks.add(Integer.parseInt(vo.getDf_address()));
						list.add(vo);
					}
					// When several entries are flagged 1, the last one wins; flags [0,1,1] give
					// defaultIndex 2. If none is flagged, defaultIndex keeps whatever value it
					// already had.
					for (int i = 0; i < isChecks.size(); i++) {
						if (isChecks.get(i) == 1) {
							defaultIndex = i;
						}
					}

					adapter = new Adapter_Listview_address(Ship_AdressActivity.this, list,
							defaultIndex, isChecks);
					listView.setAdapter(adapter);

				} else {
					// Detaching the adapter clears any rows left from an earlier load.
					listView.setAdapter(null);
					Toast.makeText(Ship_AdressActivity.this, "你还没有添加收货地址 快去添加吧",
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				showToast("加载失败");

			}
		});
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.iv_collect:
			finish();
			break;
		case R.id.bt_newaddr:
			Intent intent = new Intent(Ship_AdressActivity.this,
					Add_addrActivity.class);
			// Passes 0 as the "page" extra, which Add_addrActivity receives with the intent.
			intent.putExtra("page", 0);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		}
	}
	/**
	 * Matched in onActivityResult, so only results from Add_addrActivity trigger a reload.
	 */
	public static final int REQUEST_CODE = 291;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			getMessage();
		}
	}
	@Override
	public void onNetworkChange(boolean isAvailable, int type, int subType,
			String extraInfo) {
		
	}
}

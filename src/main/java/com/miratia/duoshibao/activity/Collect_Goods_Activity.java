/*
 * Shows the signed-in user's collected goods in a pull-to-refresh list that is filled by one
 * server call. loadData starts the request with loadCollectedGoods and then calls show, which
 * builds the adapter over the shared collectgoods list. The success callback refills that same
 * list and notifies the adapter. A pull-down refresh repeats the request after two seconds and
 * installs a fresh adapter, while the back image returns result code 101 to the caller.
 */
package com.miratia.duoshibao.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.adapter.Adapter_Listview_collectgoods;
import com.miratia.duoshibao.bean.Collectgoods;
import com.miratia.duoshibao.bean.Hj;
import com.miratia.duoshibao.myapplication.MyApplication;
import com.miratia.duoshibao.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class Collect_Goods_Activity extends BaseActivity implements XListView.IXListViewListener {

	ImageView iv;
	private XListView mListView;
	private Handler mHandler;
	private List<Hj> hj = new ArrayList<Hj>();
	private List<Collectgoods> cg = new ArrayList<Collectgoods>();
	TextView t4, t5;
	JSONArray js1;
	String goods_new_number;
	/**
	 * Static, so every instance of this screen shares this paging counter and it outlives any one
	 * of them; onRefresh sets it back to 0.
	 */
	private static int refreshCnt = 0;
	Adapter_Listview_collectgoods adapter;
	List<Collectgoods> collectgoods = new ArrayList<Collectgoods>();

	@Override
	public void onNetworkChange(boolean isAvailable, int type, int subType,
			String name) {
	}

	@Override
	public void initView() {
		setContentView(R.layout.collect_goods_layout);
		iv = (ImageView) findViewById(R.id.iv_collect);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// The caller receives result code 101 with an empty Intent.
				setResult(101, intent);
				finish();
			}
		});
	}

	@Override
	public void loadData() {
		loadCollectedGoods();
		show();
	}

	private void show() {
		mListView = (XListView) findViewById(R.id.xListView);
		adapter = new Adapter_Listview_collectgoods(this, collectgoods);
		mListView.setAdapter(adapter);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

	}

	private void getData() {
	}

	private void getData1() {

	}

	/**
	 * 停止刷新
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Clearing empties the list at once; the request is asynchronous, so new rows
				// arrive later through the callback, which clears the list again and fills it.
				collectgoods.clear();
				loadCollectedGoods();
				adapter.notifyDataSetInvalidated();
				adapter = new Adapter_Listview_collectgoods(Collect_Goods_Activity.this,
						collectgoods);
				mListView.setAdapter(adapter);
				// A refresh restarts paging, so the next onLoadMore computes start from refreshCnt
				// 0 again.
				start = 0;
				refreshCnt = 0;
				onLoad();
			}
		}, 2000);
	}

	private int start = 0;

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				// Example: from start 0 with refreshCnt 0 the first call gives 0*2+4 = 4. The next
				// call pre-increments refreshCnt to 1 and gives 6, then 8, growing by 2 per call
				// until onRefresh resets both. The value set on the next line is replaced at once
				// by the line after it.
				if (start == 0) {
					start = 4;
					start = (refreshCnt * 2) + 4;
				} else {
					start = (++refreshCnt * 2) + 4;
				}
				getData1();
				adapter.onDateChange(collectgoods);
				onLoad();
			}
		}, 2000);
	}

	public void loadCollectedGoods() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = MyApplication.URL + "user/get_collect_goods/";
		RequestParams params = new RequestParams();
		// toString on the map value throws if the global usermsg map has no user_id entry.
		params.add("user_id", MyApplication.usermsg.get("user_id").toString());
		client.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Toast.makeText(Collect_Goods_Activity.this, "网络连接失败",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				JSONObject rep = JSON.parseObject(arg2);

				Toast.makeText(Collect_Goods_Activity.this, rep.getString("info"),
						Toast.LENGTH_SHORT).show();
				// The list is emptied on every successful reply, before the status is checked.
				collectgoods.clear();
				// Only status "100" fills the list; other statuses only show the server's info
				// text from the toast above.
				if (rep.getString("status").equals("100")) {
					JSONArray array = rep.getJSONArray("date");
					if (array != null) {
						for (int i = 0; i < array.size(); i++) {
							JSONObject js = (JSONObject) array.get(i);
							Collectgoods vo = JSON.toJavaObject(js, Collectgoods.class);
							collectgoods.add(vo);
						}
						adapter.notifyDataSetChanged();
						findViewById(R.id.tv_kong).setVisibility(View.GONE);
					}else{
						findViewById(R.id.tv_kong).setVisibility(View.VISIBLE);
					}
				}

			}
		});

	}

}

/*
 * Searches products by keyword and shows the results in a pull-to-refresh list ten at a time. A
 * search click or refresh calls seekData, which clears the list, resets the window start and
 * requests up to 100 results; the response array is kept and getData copies the current ten-item
 * window into list. Load-more only moves start forward by ten and reads the next window from the
 * stored array, without a new request. Tapping a row opens GoodsDetails with that product's id.
 */
package com.miratia.duoshibao.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.adapter.SeekAdapter;
import com.miratia.duoshibao.bean.SeekGoods;
import com.miratia.duoshibao.myapplication.MyApplication;
import com.miratia.duoshibao.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class HomeSeek extends BaseActivity implements XListView.IXListViewListener,
		View.OnClickListener, AdapterView.OnItemClickListener {
	EditText seek;
	XListView listView;
	/**
	 * 数据适配器
	 */
	SeekAdapter adapter;
	/**
	 * 上拉下拉的
	 */
	Handler mHandler;
	List<SeekGoods> list = new ArrayList<SeekGoods>();
	/**
	 * 数组
	 */
	JSONArray array;
	/**
	 * 这个是加载数据的数量
	 */
	int start = 0, pageIndex = 1;
	boolean isloadingmore = false;

	@Override
	public void initView() {
		mHandler = new Handler();
		setContentView(R.layout.home_seek);

		seek = (EditText) findViewById(R.id.seek);
		listView = (XListView) findViewById(R.id.seekListview);
		adapter = new SeekAdapter(HomeSeek.this, list);
		listView.setAdapter(adapter);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.message).setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
	}

	@Override
	public void loadData() {

	}

	@Override
	public void onNetworkChange(boolean isAvailable, int type, int subType,
			String name) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.message:
			progressDialog = ProgressDialog.show(HomeSeek.this, "请稍候...",
					"正在搜索您需要的商品...", true);
			// A fresh adapter over the same list is installed before each search.
			adapter = new SeekAdapter(HomeSeek.this, list);
			listView.setAdapter(adapter);
			seekData(seek.getText().toString().trim(), pageIndex);
			// Load-more is switched on only after the first search.
			listView.setPullLoadEnable(true);
			break;

		default:
			break;
		}
	}

	private ProgressDialog progressDialog = null;

	/**
	 * 判断是加载数据，还是新生成数据
	 */
	public void getData() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (array == null || array.size() == 0) {
			return;
		} else {
			if (array.size() <= 10 && start == 0) {
				for (int i = 0; i < array.size(); i++) {
					JSONObject object = (JSONObject) array.get(i);
					SeekGoods seekGoods = JSONObject.toJavaObject(object,
							SeekGoods.class);
					list.add(seekGoods);
				}
			} else {
				// Example with 25 results: start 0 copies 0..9, 10 copies 10..19, 20 copies
				// 20..24, and 30 adds nothing.
				for (int i = start; i < start+10 && i < array.size(); i++) {
					JSONObject object = (JSONObject) array.get(i);
					SeekGoods seekGoods = JSONObject.toJavaObject(object,
							SeekGoods.class);
					list.add(seekGoods);
				}

			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 按关键字搜索商品
	 */
	public void seekData(String keyword, int pageIndex) {
		// Clearing and resetting start here means each new search restarts the window at index 0.
		list.clear();
		start = 0;
		array = null;

		AsyncHttpClient httpClient = new AsyncHttpClient();
		String url = MyApplication.URL
				+ "index/get_catSearchgoods_list/cate_id/" + -1 + "/";
		RequestParams params = new RequestParams();
		params.put("keyword", keyword);
		params.put("sort", "goods_id");
		params.put("orderBy", "desc");
		params.put("pageIndex", pageIndex + "");
		params.put("pageCount", "100");
		params.put("filter", 13 + "");
		httpClient.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				showToast("不好意思，确实没有您需要的商品");
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				JSONObject object = JSON.parseObject(arg2);
				// array is replaced only when date is present, otherwise it stays null from the
				// reset above and getData returns early.
				if (object.getJSONArray("date") != null) {
					array = object.getJSONArray("date");
				}
				getData();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SeekGoods seekGoods = (SeekGoods) parent.getItemAtPosition(position);
		Intent intent = new Intent(HomeSeek.this, GoodsDetails.class);
		intent.putExtra("goodsId", seekGoods.getGoods_id());
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		progressDialog = ProgressDialog.show(HomeSeek.this, "请稍候...",
				"正在搜索您需要的商品...", true);
		// After the 2-second delay the search request starts, but notify and onLoad run at once,
		// so the cleared list shows until the response arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				list.clear();
				seekData(seek.getText().toString().trim(), pageIndex);
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {
		// start advances before the delayed getData, so each load-more reads the next ten entries
		// of the stored array.
		start+=10;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getData();
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}

	/**
	 * 结束刷新的方法
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
}

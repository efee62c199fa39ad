/*
 * Shows the signed-in user's orders in four tabs (all, unpaid, unshipped, awaiting receipt), each
 * tab asking the server for its own order list. A tab click or the "temp" extra calls getmessage,
 * which resets the counters and starts an asynchronous GET. Its callback, on success or failure,
 * calls show(), which goes through getData to rebuild orders and list from the shared array field.
 * show() then recounts the tab totals and installs a fresh adapter. Pull to refresh and load more
 * only rebuild from that stored array after a delay, without a new request.
 */
package com.miratia.duoshibao.activity;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.bean.Order;
import com.miratia.duoshibao.bean.OrderGoods;
import com.miratia.duoshibao.myapplication.MyApplication;
import com.miratia.duoshibao.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class Order_Activity extends BaseActivity implements XListView.IXListViewListener,
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView allGoods, noPayment, noDeliverGoods, take_delivery_of_goods;
	public boolean isFirst = true;
	/**
	 * getmessage zeroes the three counters before each request and show() increments them, so each
	 * response counts from zero.
	 */
	public int unpaidCount = 0, unshippedCount = 0, awaitingReceiptCount = 0, num4 = 0, selectedTab = 0;
	private XListView mListView;
	private Handler mHandler;

	List<TextView> views = new ArrayList<>();
	Adapter_listview_order adapter;
	List<Order> orders = new ArrayList<>();
	/**
	 * Each entry pairs an Order with its goods; getData adds one entry per parsed order, and the
	 * adapter receives it beside orders.
	 */
	List<Map<Order, List<OrderGoods>>> list = new ArrayList<Map<Order, List<OrderGoods>>>();
	Map<Order, List<OrderGoods>> map = new HashMap<>();
	List<OrderGoods> goods = new ArrayList<>();
	/**
	 * Holds the last "date" array received; a response without that key leaves the previous array
	 * in place.
	 */
	JSONArray array = null;

	@Override
	public void initView() {
		setContentView(R.layout.order_layout);
		mListView = (XListView) findViewById(R.id.xListView);
		allGoods = (TextView) findViewById(R.id.allGoods);
		noPayment = (TextView) findViewById(R.id.noPayment);
		noDeliverGoods = (TextView) findViewById(R.id.noDeliverGoods);
		take_delivery_of_goods = (TextView) findViewById(R.id.take_delivery_of_goods);
		allGoods.setOnClickListener(this);
		noPayment.setOnClickListener(this);
		noDeliverGoods.setOnClickListener(this);
		take_delivery_of_goods.setOnClickListener(this);
		findViewById(R.id.iv_collect).setOnClickListener(this);
		views.add(allGoods);
		views.add(noPayment);
		views.add(noDeliverGoods);
		views.add(take_delivery_of_goods);

		// A "temp" extra opens on that tab by simulating a click, so it must be 0 to 3, the
		// indexes of views; otherwise the all-orders list is fetched.
		if (getIntent() != null && getIntent().hasExtra("temp")) {
			views.get(getIntent().getIntExtra("temp", 0)).performClick();
		} else {
			getmessage("000");
		}
	}

	@Override
	public void loadData() {

	}

	@Override
	public void onNetworkChange(boolean isAvailable, int type, int subType,
			String name) {

	}

	public void show() {
		getData();
		for (int i = 0; i < orders.size(); i++) {
			if (orders.get(i).getOrder_show_type().equals("待付款")) {
				unpaidCount++;
			} else if (orders.get(i).getOrder_show_type().equals("待发货")) {
				unshippedCount++;
			} else if (orders.get(i).getOrder_show_type().equals("待收货")
					|| orders.get(i).getOrder_type().equals("已发货")) {
				// Orders whose display type matches none of the three labels count only toward the
				// total in the first tab.
				awaitingReceiptCount++;
			}
		}

		allGoods.setText("全部(" + orders.size() + ")");
		noPayment.setText("待付款(" + unpaidCount + ")");
		noDeliverGoods.setText("待发货(" + unshippedCount + ")");
		take_delivery_of_goods.setText("待收货(" + awaitingReceiptCount + ")");

		mListView.setPullLoadEnable(true);
		// A new adapter is built on each response, carrying selectedTab so rows know which tab is active.
		adapter = new Adapter_listview_order(Order_Activity.this,
				Order_Activity.this, orders, list, selectedTab);
		mListView.setAdapter(adapter);
		mListView.setXListViewListener(this);
		// mHandler is created only here, so refresh and load more depend on at least one response
		// having reached show().
		mHandler = new Handler();
	}

	private void getData() {
		orders.clear();
		list.clear();
		// When there is no array, or it is empty, orders stays cleared and a toast invites the
		// user to go shopping.
		if (array == null || array.size() == 0) {
			showToast("亲，你没有订单，快点去购物吧！");
		} else {
			for (int i = 0; i < array.size(); i++) {
				JSONObject obj = (JSONObject) array.get(i);
				Order vo = JSON.toJavaObject(obj, Order.class);
				orders.add(vo);
				// Each JSON object is converted a second time to read its goods list, which
				// becomes the value for that order in map.
				goods = JSON.toJavaObject(obj, Order.class).getGoods_value();
				map.put(orders.get(i), goods);
				list.add(map);
			}
		}
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/** 刷新 */
	@Override
	public void onRefresh() {
		// After 2000 ms the list is rebuilt from the stored array and the adapter notified; no new
		// request is made, so the data only changes after another tab request.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getData();
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}

	/** 加载更多 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getData();
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onClick(View v) {
		// Tabs 0 to 3 request type codes "000" to "003" in the same order, and selectedTab records
		// which tab is active.
		switch (v.getId()) {
		case R.id.iv_collect:
			finish();
			break;
		case R.id.allGoods:
			selectedTab = 0;
			getmessage("000");
			break;
		case R.id.noPayment:
			selectedTab = 1;
			getmessage("001");
			break;
		case R.id.noDeliverGoods:
			selectedTab = 2;
			getmessage("002");
			break;
		case R.id.take_delivery_of_goods:
			selectedTab = 3;
			getmessage("003");
			break;
		}
		// Red marks the tab matching selectedTab and grey the rest; clicking the close button leaves selectedTab
		// unchanged, so the tabs keep their colours.
		for (int i = 0; i < views.size(); i++) {
			if (i == selectedTab) {
				views.get(selectedTab).setTextColor(Color.RED);
			} else {
				views.get(i).setTextColor(0xff808080);
			}
		}
	}

	public void getmessage(String num) {
		unpaidCount = 0;
		unshippedCount = 0;
		awaitingReceiptCount = 0;
		AsyncHttpClient client = new AsyncHttpClient();
		// The user id and the tab's type code go into the path of the URL, so the request sends no
		// query parameters.
		String url = MyApplication.URL + "user/get_orders/user_id/"
				+ MyApplication.userId.trim() + "/type/" + num;
		RequestParams params = new RequestParams();
		client.get(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				JSONObject rep = JSON.parseObject(responseString);
				if (rep.getJSONArray("date") != null) {
					array = rep.getJSONArray("date");
				}
				show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// A failed request still runs show(), rebuilding the list from whatever array
				// already holds, or showing the no-orders toast if it is null.
				show();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

}

/*
 * Shows one activity's goods with a countdown: initView takes the "url" extra as the activity id,
 * binds views and calls gain, which clears list and sends a GET to index/show_activity with
 * game_id through ActivityResponseHandler. jiazai renders huodong and list into the name, top
 * image and grid. Any message to handler starts countDown, which runs CountDownTask every second
 * until onDestroy cancels the timer. Tapping a grid item opens GoodsDetails with that item's ids.
 */
package com.miratia.duoshibao.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.adapter.HotGridAdapter;
import com.miratia.duoshibao.bean.HotBean;
import com.miratia.duoshibao.bean.HuoDong;
import com.miratia.duoshibao.d.DisplayOptions;
import com.miratia.duoshibao.myapplication.MyApplication;
import com.miratia.duoshibao.view.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SalesActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	public String id;
	ImageView img;
	TextView name, shijian;
	ImageLoader imageLoader;
	MyGridView hotgridview;
	Timer timer = null;
	int days = 0;
	int hours = 0;
	int minutes = 0;
	int seconds = 0;
	TimerTask task = null;
	long time;
	HotGridAdapter adapter;
	ImageView iv_collect;
	HuoDong huodong = new HuoDong();
	List<HotBean> list = new ArrayList<HotBean>();
	/**
	 * The first run comes one second after scheduling, then every 1000 ms on the Timer's own
	 * thread; each call replaces timer, so onDestroy cancels only the most recent one.
	 */
	public void countDown() {
		timer = new Timer();
		task = new CountDownTask(this);
		timer.schedule(task, 1000, 1000);
	}
	 /**
	  * Built with no Looper argument, so it is bound to the thread that creates the activity;
	  * returning false lets the Handler's own handleMessage run too, which does nothing here.
	  */
	 Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				countDown();
				return false;
			}
		});
	public void onNetworkChange(boolean isConnected, int networkType,
			int subtype, String info) {
	}

	public void gain() {
		// Clearing first drops goods from an earlier load before the new reply arrives.
		list.clear();
		AsyncHttpClient client = new AsyncHttpClient();
		String url = MyApplication.URL + "index/show_activity";
		RequestParams params = new RequestParams();

		params.put("game_id", id);
		client.get(url, params, new ActivityResponseHandler(SalesActivity.this));

	}

	@Override
	public void initView() {
		if (getIntent() != null) {
			id = getIntent().getStringExtra("url");
		}
		imageLoader=ImageLoader.getInstance();
		setContentView(R.layout.hot);
		findViewById(R.id.iv_collect).setOnClickListener(this);
		name = (TextView) findViewById(R.id.name);
		shijian = (TextView) findViewById(R.id.shijian);
		hotgridview = (MyGridView) findViewById(R.id.hot_gridview);
		hotgridview.setFocusable(false);
		hotgridview.setOnItemClickListener(this);
		img = (ImageView) findViewById(R.id.img);
		gain();
	}

	public void jiazai() {
			// huodong starts as an empty HuoDong, so the check only matters if it is replaced by
			// null; the image URL is URLimg followed by game_top.
			if (huodong != null) {
				name.setText(huodong.game_name);
				imageLoader.displayImage(MyApplication.URLimg+ huodong.game_top,
						img, DisplayOptions.defaultOptions());

				if (list != null) {
					adapter = new HotGridAdapter(list, SalesActivity.this);
					hotgridview.setAdapter(adapter);
				}
			}
	}

	@Override
	public void loadData() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_collect:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id1) {
		// The item must be a HotBean, as the cast assumes; the last parameter is named id1 so the
		// field id is not shadowed.
		HotBean h = (HotBean) parent.getItemAtPosition(position);
		Intent intent = new Intent(this, GoodsDetails.class);
		intent.putExtra("goodsId", h.getGoods_id());
		intent.putExtra("true_id", h.true_id);
		intent.putExtra("game_id", h.game_id);
		startActivity(intent);
	}
}

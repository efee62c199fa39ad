/*
 * Lists the goods the user has browsed, read from the tracks stored by Remember, and opens
 * GoodsDetails for the tapped item. loadData reads each stored entry into list and then posts
 * message 1314. The handler answers by calling showListView, which creates the adapter on the
 * first call and refreshes it on later calls.
 */
package com.miratia.duoshibao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.miratia.duoshibao.R;
import com.miratia.duoshibao.adapter.Adapter_Listview_record;
import com.miratia.duoshibao.bean.ApkEntity;
import com.miratia.duoshibao.tool.Remember;

import java.util.ArrayList;

public class RecordActivity extends BaseActivity {
	ListView listview;
	ImageView iv;
	ImageView tv;
	Adapter_Listview_record adapter;
	ArrayList<ApkEntity> list = new ArrayList<>();

	@Override
	public void initView() {
		setContentView(R.layout.record);
		iv = (ImageView) findViewById(R.id.iv_collect);

		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// The close button returns result code 101 with an empty intent to the caller.
				setResult(101, intent);
				finish();
			}
		});
	}

	@Override
	public void loadData() {
		getLoadData();
	}

	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// The list is handed to the adapter through this message, after getLoadData has
			// finished filling it.
			case 1314:
				showListView(list);
				break;
			}
			return false;
		}
	});

	private void showListView(ArrayList<ApkEntity> apk_list) {
		// The list view, adapter and item listener are set up once; later calls pass the new list
		// to onDateChange.
		if (adapter == null) {
			listview = (ListView) findViewById(R.id.listview);
			adapter = new Adapter_Listview_record(this, apk_list);
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ApkEntity apkEntity = new ApkEntity();
					apkEntity = (ApkEntity) parent.getItemAtPosition(position);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// Only the goods id is passed on, under "goodsId", for GoodsDetails to look up
					// the item.
					bundle.putString("goodsId", apkEntity.getGoodsId());
					intent.putExtras(bundle);
					intent.setClass(RecordActivity.this, GoodsDetails.class);
					startActivity(intent);

				}
			});
		} else {
			adapter.onDateChange(apk_list);
		}
	}

	private void getLoadData() {
		// Tracks are read at positions 1 to num. A count of 0 shows a toast, and a negative count
		// shows nothing.
		int num = Remember.getNumber(getApplication());
		if (num == 0) {
			Toast.makeText(getApplication(), "暂时没有浏览记录", Toast.LENGTH_SHORT).show();
		} else if (num > 0) {
			for (int i = 0; i < num; i++) {
				ApkEntity entity = (ApkEntity) Remember.getTrack(getApplication(),
						i + 1);
				// Positions that return null are skipped, so the list can hold fewer than num
				// entries.
				if (entity != null) {
					list.add(entity);
				}
			}
			handler.sendEmptyMessage(1314);
		}
	}

	@Override
	public void onNetworkChange(boolean isAvailable, int type, int subType,
			String name) {

	}
}

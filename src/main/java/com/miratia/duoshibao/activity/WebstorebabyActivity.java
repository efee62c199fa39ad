/*
 * Shows a paged, sortable list of goods for one category, fetched from the server into a
 * pull-to-refresh XListView. initView reads the category id from the launching intent and wires
 * the title and back buttons. loadData measures the screen, starts the first fetch, then builds
 * the list and the sort tabs. Every fetch goes through loadGoods, whose asynchronous callback
 * either replaces collectgoods or, while isloadingmore is set, appends one page to it. pageIndex,
 * sort and isloadingmore are shared by the tab handlers, the refresh and load-more callbacks and
 * that response handler.
 */
package com.miratia.duoshibao.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.adapter.Adapter_Listview_webstorebaby;
import com.miratia.duoshibao.bean.ApkEntity;
import com.miratia.duoshibao.bean.Collectgoods;
import com.miratia.duoshibao.myapplication.MyApplication;
import com.miratia.duoshibao.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class WebstorebabyActivity extends BaseActivity implements XListView.IXListViewListener{
protected int mScreenWidth;
	protected int mScreenHeight;
	/**
	 * Set to a plain Handler in show() and replaced in showPopWindow by one that writes the
	 * "keysl" string from a message's data into the popup label; onRefresh only posts a delayed
	 * Runnable to it, which either version runs.
	 */
	static Handler mHandler;
	private XListView mListView;
	private static int refreshCnt = 0;

	Adapter_Listview_webstorebaby adapter;
	String MuenId ; 
	TextView tv_top_title;
	ImageView iv;
	TextView tvzh,tvxl,tvjg;
    TextView tv1;
    ImageView tv;
    Context con;
    PopupWindow popWindow;
    ArrayList<ApkEntity> apk_list =new ArrayList<ApkEntity>();
	/**
	 * 1-based page number sent with each request; refresh and the sort tabs reset it to 1,
	 * load-more raises it, and a failed load-more steps it back.
	 */
	int pageIndex=1;
	
	/**
	 * True while a load-more request is pending; it makes the response append to collectgoods
	 * instead of replacing it, and is cleared by message 10001 or by the failure handler.
	 */
	boolean isloadingmore=false;
	/**
	 * Scratch list for one incoming page during load-more, copied onto the end of collectgoods
	 * once the whole page is parsed.
	 */
	List<Collectgoods> collectgoodsloadingmore=new ArrayList<Collectgoods>();
	List<Collectgoods> collectgoods=new ArrayList<Collectgoods>();
	/**
	 * Server field to sort by; the three sort tabs set it to goods_id, goods_price or sales_num.
	 */
	String sort="goods_id";
	List<String>list=new ArrayList<String>();
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Sent by the load-more branch of loadGoods after a page is appended: redraws the
			// list, ends the load-more state and stops the list's loading indicators.
			case 10001:
				adapter.notifyDataSetChanged();
				isloadingmore=false;
				onLoad();
				
				break;		
			}
			
		};
	};
	@Override
	public void initView() {
		setContentView(R.layout.webstorebaby_layout);
		if (getIntent()!=null&&getIntent().hasExtra("MenuId")) {
			MuenId = getIntent().getStringExtra("MenuId");
		}
		// When both extras are present, the MenuId check below runs last, so MenuId wins over
		// homepage; with neither extra, MuenId stays null.
		if (getIntent()!=null&&getIntent().hasExtra("homepage")) {
			MuenId = getIntent().getStringExtra("homepage");
		}
		if (getIntent()!=null&&getIntent().hasExtra("MenuId")) {
			MuenId = getIntent().getStringExtra("MenuId");
		}
		tv_top_title=(TextView)findViewById(R.id.tv_top_title);
		tv_top_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(WebstorebabyActivity.this, HomeSeek.class);
				startActivity(intent);
			}
		});
		iv=(ImageView)findViewById(R.id.iv_back);
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// Result code 101 is handed back to the caller before this screen closes.
				setResult(101, intent);
				finish();
				
			}
		});
		
	}

	@Override
	public void loadData() {
		DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
         mScreenWidth = metric.widthPixels;
        mScreenHeight = metric.heightPixels;
		// The request is asynchronous, so its callback runs after show() below has created the
		// adapter it notifies.
		loadGoods(sort, pageIndex);
        show();
        intview();
	}
	@Override
	public void onNetworkChange(boolean isNetWorkAvailable, int wifi, int mobile, String serviceName) {
		
	}
	private void show(){
		mListView = (XListView) findViewById(R.id.xListView);
		adapter = new Adapter_Listview_webstorebaby(this,collectgoods);
		mListView.setAdapter(adapter);
		// Enables the footer that triggers onLoadMore; this activity is also the refresh listener.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mHandler = new Handler();
			
	}
	void intview(){
		tvzh=(TextView)findViewById(R.id.web_sortzh);
		tvjg=(TextView)findViewById(R.id.web_sortjg);
		tvxl=(TextView)findViewById(R.id.web_sortxl);
		tvzh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvzh.setTextColor(Color.RED);
				tvjg.setTextColor(Color.GRAY);
				tvxl.setTextColor(Color.GRAY);
				sort="goods_id";
				// Each tab starts over at page 1; the response clears collectgoods unless a
				// load-more is still pending.
				pageIndex=1;
				loadGoods(sort, pageIndex);
        		// The new adapter wraps the same collectgoods list, so the pending response fills
        		// what it shows.
        		adapter=new Adapter_Listview_webstorebaby(WebstorebabyActivity.this, collectgoods);
    			mListView.setAdapter(adapter);
				
			}
		});
		tvjg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvjg.setTextColor(Color.RED);
				tvxl.setTextColor(Color.GRAY);
				tvzh.setTextColor(Color.GRAY);
				sort="goods_price";
				pageIndex=1;
				loadGoods(sort, pageIndex);
        		adapter=new Adapter_Listview_webstorebaby(WebstorebabyActivity.this, collectgoods);
    			mListView.setAdapter(adapter);
				
			}
		});
		
		tvxl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvxl.setTextColor(Color.RED);
				tvjg.setTextColor(Color.GRAY);
				tvzh.setTextColor(Color.GRAY);
				sort="sales_num";
				pageIndex=1;
				loadGoods(sort, pageIndex);
		        adapter=new Adapter_Listview_webstorebaby(WebstorebabyActivity.this, collectgoods);
		        mListView.setAdapter(adapter);
				
			}
		});
		
		
	}
   private void showPopWindow(final Context context, View parent) {
        View vPopWindow =( (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.adapter_popwindow, null);
        // The popup is 3/5 of the screen width and full height, e.g. 648 px on a 1080 px wide
        // screen; mScreenWidth is set only once loadData has run.
        popWindow = new PopupWindow(vPopWindow, mScreenWidth*3/5, WindowManager.LayoutParams.FILL_PARENT, true);

        popWindow.setAnimationStyle(R.style.popWindow_anim_style);
        // dim the background while the popup is shown
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);
        popWindow.setTouchable(true);
        MyApplication application = (MyApplication)getApplication();
        
        popWindow.showAtLocation(parent, Gravity.RIGHT, 0, 0);
        // Any touch on the popup content closes it and restores the window alpha; returning false
        // leaves the event unconsumed.
        vPopWindow.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closePopupWindow();
				return false;
			}
		});
        
        LinearLayout ll1=(LinearLayout)vPopWindow.findViewById(R.id.ll_webstorepingpai);
        ll1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent2=new Intent(WebstorebabyActivity.this,CityListActivity.class);
                startActivity(intent2);
            }
        });
        final TextView tv1 =(TextView)vPopWindow.findViewById(R.id.tv_pinpai);
        // Replaces the shared mHandler, so a message whose data carries "keysl" updates tv1 in
        // this popup.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                Bundle bd = msg.getData();
                tv1.setText(bd.getString("keysl"));
            }
        };
        
    }

	private void closePopupWindow() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            // Clearing the reference makes a second call do nothing.
            popWindow = null;
            // restore the background brightness
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 1f;
            getWindow().setAttributes(params);
        }
    }
	
	
	
	/**
	 * The parameters shadow the fields of the same names, so the request uses the values passed
	 * in; each call asks for one page of 10 goods in descending order.
	 */
	public void loadGoods(String sort,int pageIndex){
		AsyncHttpClient client=new AsyncHttpClient();
		 String url=MyApplication.URL+"index/get_catSearchgoods_list/";
			RequestParams params=new RequestParams();
			params.add("cate_id", MuenId);
			params.add("keyword", "-1");
			params.add("sort", sort);
			params.add("orderBy","desc");
			params.add("pageIndex", pageIndex+"");
			params.add("pageCount", "10");
			params.add("filter", "13");
			Log.i("YYS", "\u7b2c\u51e0\u9875"+pageIndex+"  MuenId"+MuenId+" sort"+sort);
			client.post(url, params, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					JSONObject rep=JSON.parseObject(arg2);
					Log.d("debug", arg2);
					// A normal load empties collectgoods before refilling it; a load-more empties
					// only the scratch list.
					if (!isloadingmore) {
						collectgoods.clear();
					}else {
						collectgoodsloadingmore.clear();
					}
					rep.getString("info");
					// Items come from the "date" array; when it is missing, a normal load leaves
					// the list empty and a load-more appends nothing.
					if(rep.getJSONArray("date")!=null){
						JSONArray array=rep.getJSONArray("date");
						for(int i=0;i<array.size();i++){
							JSONObject js=(JSONObject)array.get(i);
							Collectgoods vo=JSON.toJavaObject(js, Collectgoods.class);
							if (isloadingmore) {
								collectgoodsloadingmore.add(vo);
							}else {

								collectgoods.add(vo);
							}
						}
					}
					// Only the load-more path sends 10001, which clears isloadingmore and stops
					// the indicators; a refresh stops them in onRefresh instead.
					if (isloadingmore) {
						collectgoods.addAll(collectgoodsloadingmore);
						handler.sendEmptyMessage(10001);
					}
					
					adapter.notifyDataSetChanged();
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
					if (isloadingmore) {
						// This is the field, not the shadowing parameter; stepping it back lets
						// the next load-more retry the same page, e.g. a failed page 3 returns
						// pageIndex to 2.
						WebstorebabyActivity.this.pageIndex--;
					}
					isloadingmore=false;
					onLoad();
					showToast("网络连接失败");
				} 
				
			});
      }
	 private void onLoad() {
	        // Ends both the pull-down refresh and the footer load-more states, then sets the
	        // refresh-time label.
	        mListView.stopRefresh();
	        mListView.stopLoadMore();
	        mListView.setRefreshTime("\u521a\u521a");
	    }

	    @Override
	    public void onRefresh() {
	    	pageIndex=1;
	        // After 2000 ms the list is cleared and page 1 requested; onLoad runs right after the
	        // request is sent, so the header stops before the response arrives.
	        mHandler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	collectgoods.clear();
	                loadGoods(sort, pageIndex);
	                adapter.notifyDataSetChanged();
	                onLoad();
	            }
	        }, 2000);
	    }

		@Override
		public void onLoadMore() {
			// Set before the request so its response appends; pageIndex moves on one page, e.g.
			// from 1 to 2.
			isloadingmore=true;
			pageIndex++;
			    loadGoods(sort, pageIndex);
				
		}

}

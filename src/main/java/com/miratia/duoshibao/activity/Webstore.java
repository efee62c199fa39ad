/*
 * Shows a store home screen with two auto-scrolling image pagers, a grid of popular goods and six
 * category shortcuts. initView binds the views and click handlers, then loadData starts three
 * asynchronous GET requests whose success callbacks fill the banner pager, the activity pager and
 * the grid. Each pager gets a background thread that posts the current page index to a Handler,
 * which moves the pager on the UI thread. Touch events pause that thread, and page selection
 * writes the index back. The threads run until onDestroy clears isRunning.
 */
package com.miratia.duoshibao.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.adapter.AdvAdapter;
import com.miratia.duoshibao.adapter.PopularityLimitAdapter;
import com.miratia.duoshibao.bean.Boutique;
import com.miratia.duoshibao.bean.Game;
import com.miratia.duoshibao.bean.HomeBanner;
import com.miratia.duoshibao.myapplication.MyApplication;
import com.miratia.duoshibao.tool.MyCache;
import com.miratia.duoshibao.view.MyGridView;
import com.miratia.duoshibao.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;

public class Webstore extends BaseActivity implements View.OnClickListener,View.OnTouchListener,AdapterView.OnItemClickListener{
	/**
	 * Index of the banner page to show next; written both by the auto-scroll thread and by the
	 * page listener on the UI thread, hence atomic.
	 */
	AtomicInteger bannerPage = new AtomicInteger(0);
	AtomicInteger gamePage = new AtomicInteger(0);
	/**
	 * Cleared while a finger is down or moving on the matching pager so its thread stops posting
	 * pages; volatile because the UI thread writes it and a worker thread reads it.
	 */
	private volatile boolean isContinue = true;
	private volatile boolean isContinue1 = true;
	/**
	 * Shared stop flag for both auto-scroll loops; set false only in onDestroy.
	 */
	private volatile boolean isRunning = true;
	private MyViewPager viewPager = null;
	private MyViewPager viewPager1 = null;
	private List<View> viewPagers = new ArrayList<View>();
	private List<View> viewPagers1 = new ArrayList<View>();
	/**
	 * Indicator dots, one per pager page; the length must equal the page count because the
	 * next-page methods wrap on it.
	 */
	private ImageView[] imageViews = null;
	private ImageView[] imageViews1 = null;
	JSONArray bannerArray = null;
	JSONArray popularityArray = null;
	JSONArray gameArray = null;
	/**
	 * Loop guards for padding too-short lists in ShowBanner and ShowGame; once cleared they stay
	 * false.
	 */
	boolean isFour = true;
	boolean isThree = true;
	/**
	 * Titles of the three activity pages, indexed by page position so ViewPageChangeListener2 can
	 * read them.
	 */
	private String[] title = new String[3];
	private List<Boutique> recommend = new ArrayList<Boutique>();
	ImageLoader imageLoader; 
    private TextView viewpagertitle;	
    private ImageView back;
	private TextView seek;
	private MyGridView renqi;
    private ImageView classify;
	private RelativeLayout line_life,line_shiping,line_wanju,line_liangyou,line_dianqi,line_meizhuang;
	RelativeLayout mall;
	@Override
	public void onClick(View v) {
		Intent intent=null;
		// Each category tile opens CategoryActivity with its own fixed cate_id; back finishes
		// without starting anything, so intent stays null and the check below skips startActivity.
		switch (v.getId()) {
		case R.id.line_shiping:
			intent = new Intent(this,CategoryActivity.class);
			intent.putExtra("cate_id", "21");
			break;
		case R.id.line_wanju:
			intent = new Intent(this,CategoryActivity.class);
			intent.putExtra("cate_id", "246");
			break;
		case R.id.line_liangyou:
			intent = new Intent(this,CategoryActivity.class);
			intent.putExtra("cate_id", "97");
			break;
		case R.id.line_dianqi:
			intent = new Intent(this,CategoryActivity.class);
			intent.putExtra("cate_id", "343");
			break;
		case R.id.line_meizhuang:
			intent = new Intent(this,CategoryActivity.class);
			intent.putExtra("cate_id", "200");
			break;
		case R.id.line_life:
			intent = new Intent(this,CategoryActivity.class);
			intent.putExtra("cate_id", "151");
			break;
		case R.id.line_back:
			finish();
			break;
		case R.id.line_seek:
			intent = new Intent(this,HomeSeek.class);
			break;
		}
		if(intent!=null)
			startActivity(intent);
			
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The grid's adapter is built over Boutique items from recommend, so the tapped item is
		// opened in GoodsDetails by its goods id.
		Boutique boutique = (Boutique) parent.getItemAtPosition(position);
        Intent intent = new Intent(this,GoodsDetails.class);
        intent.putExtra("goodsId", boutique.getGoods_id());
        startActivity(intent);
		
	}

	@Override
	public void initView() {
		// Only the search label, back button, category tiles and grid get listeners here; the
		// pagers get theirs once their data arrives.
		setContentView(R.layout.webstore);	
		classify = (ImageView) findViewById(R.id.line_classify);
		seek = (TextView) findViewById(R.id.line_seek);
		seek.setOnClickListener(this);
		viewPager = (MyViewPager) findViewById(R.id.line_viewPager);
		viewPager1 = (MyViewPager) findViewById(R.id.viewPager1);
		viewpagertitle = (TextView) findViewById(R.id.event);
		renqi=(MyGridView) findViewById(R.id.popularity_gridview);
		renqi.setOnItemClickListener(this);
		back = (ImageView) findViewById(R.id.line_back);
		back.setOnClickListener(this);
		line_shiping= (RelativeLayout) findViewById(R.id.line_shiping);
		line_wanju= (RelativeLayout) findViewById(R.id.line_wanju);
		line_liangyou = (RelativeLayout) findViewById(R.id.line_liangyou);
		line_dianqi= (RelativeLayout) findViewById(R.id.line_dianqi);
		line_life= (RelativeLayout) findViewById(R.id.line_life);
		line_meizhuang= (RelativeLayout) findViewById(R.id.line_meizhuang);
        mall = (RelativeLayout) findViewById(R.id.aa);
        imageLoader = ImageLoader.getInstance();
		line_life.setOnClickListener(this);
		line_dianqi.setOnClickListener(this);
		line_liangyou.setOnClickListener(this);
		line_wanju.setOnClickListener(this);
		line_shiping.setOnClickListener(this);
		line_meizhuang.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		// The three requests are asynchronous, so their callbacks run after this method returns;
		// the grid adapter is therefore already set over the still-empty recommend list when
		// ShowPopularity fills it and calls notifyDataSetChanged.
		getLineData();
		getLineGameData();
		getPopularityData();
		adapter=new PopularityLimitAdapter(Webstore.this, recommend);
		renqi.setAdapter(adapter);
	}
	/**
	 * Moves the banner pager to the page index carried in msg.what, on the UI thread. Page 0 is
	 * set without animation, so the wrap from the last page back to the first jumps instead of
	 * scrolling back across every page.
	 */
	Handler viewHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				viewPager.setCurrentItem(msg.what, false);
			} else {
				viewPager.setCurrentItem(msg.what);
			}
			super.handleMessage(msg);

		};
	};
	/**
	 * Same as viewHandler, for the activity pager.
	 */
	Handler viewHandler1 = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				viewPager1.setCurrentItem(msg.what, false);
			} else {
				viewPager1.setCurrentItem(msg.what);
			}
			super.handleMessage(msg);

		};
	};
	/**
	 * Advances the banner index, then blocks the calling auto-scroll thread for 3 seconds. With
	 * four pages, index 3 becomes 4, which is past the last dot, so 4 is subtracted to give 0.
	 */
	public void nextBannerPage() {
		bannerPage.incrementAndGet();
		if (bannerPage.get() > imageViews.length - 1) {
			bannerPage.getAndAdd(-4);
		}
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
		}

	}
	/**
	 * Same as nextBannerPage for the activity pager, which always has 3 pages, so an index of 3 wraps
	 * back to 0. Each page shows for 2 seconds.
	 */
	public void nextGamePage() {
		gamePage.incrementAndGet();
		if (gamePage.get() > imageViews1.length - 1) {
			gamePage.getAndAdd(-3);
		}
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
		}

	}
	/**
	 * Down and move pause the matching pager's auto-scroll; up, cancel and any other action resume
	 * it. Returning false leaves the event to the pager so swiping still works.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.line_viewPager:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				isContinue = false;
				break;
			default:
				isContinue = true;
				break;
			}
			break;
		case R.id.viewPager1:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				isContinue1 = false;
				break;
			default:
				isContinue1 = true;
				break;
			}
			break;
		}
		return false;
	}
	class ViewPageChangeListener1 implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Copying the selected page into bannerPage makes auto-scroll continue from a page the
			// user swiped to rather than from its old index.
			bannerPage.getAndSet(position);
			// Marks the selected dot with zl4 and every other dot with zl5.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setImageResource(R.drawable.zl4);
				if(position!=i){
					imageViews[i].setImageResource(R.drawable.zl5);
				}
			}

		}

	}
	class ViewPageChangeListener2 implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Resyncs gamePage, shows this page's activity title and highlights its dot with zl6,
			// the rest with zl7.
			gamePage.getAndSet(position);
			viewpagertitle.setText(title[position]);
			for (int i = 0; i < imageViews1.length; i++) {
				imageViews1[position].setImageResource(R.drawable.zl6);
				if(position!=i){
					imageViews1[i].setImageResource(R.drawable.zl7);	
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both auto-scroll loops test this flag, so each exits after its current sleep ends.
		isRunning = false;
	}
	@Override
	public void onNetworkChange(boolean hasInternet, int networkType,
			int networkSubType, String networkName) {
		
	}
	public void getLineData() {
        AsyncHttpClient client = new AsyncHttpClient();
		String url=MyApplication.URL+"index/get_bannerlist/position_id/2";
		RequestParams params=new RequestParams();		
			client.get(url,params, new TextHttpResponseHandler() {					
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					// The response's date array replaces bannerArray only when present; ShowBanner
					// runs either way and reports an empty result itself.
					JSONObject rep = JSON.parseObject(responseString);
					if (rep.getJSONArray("date") != null) {
						bannerArray = rep.getJSONArray("date");
					}
					ShowBanner();
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					showToast("数据加载失败");
										
				}


			});
	}
	private void ShowBanner() {
		if (bannerArray != null && bannerArray.size() != 0) {
			int temp = 0;
			// The pager always gets exactly 4 pages, because nextBannerPage and the four indicator
			// dots depend on that count. With fewer banners, they repeat in order: 3 banners give
			// pages b0, b1, b2, b0.
			if (bannerArray.size() < 4) {

				// repeat the available banners until four pages are filled
				while (isFour) {
					// temp counts pages across passes: one banner takes four passes of one item,
					// two banners take two full passes.
					for (int i = 0; i < bannerArray.size(); i++) {
						temp++;
						JSONObject obj = (JSONObject) bannerArray.get(i);
						HomeBanner vo1 = JSON.toJavaObject(obj,HomeBanner.class);
						ImageView img1 = new ImageView(this);
						img1.setScaleType(ImageView.ScaleType.FIT_XY);
						imageLoader.displayImage(MyApplication.URLimg+vo1.getBanner_img(), img1, MyCache.cache());
						viewPagers.add(img1);
						if (temp == 4) {
							isFour = false;
							break;
						}
					}
				}

			} else {

				// Four distinct banners are picked at random: each pick takes a uniform index
				// below the current size and removes that entry, so with six banners the picks
				// come from 6, 5, 4 and then 3 remaining entries.
				for (int i = 0; i < 4; i++) {
					int num = (int) (Math.random() * bannerArray.size());
					JSONObject obj = (JSONObject) bannerArray.get(num);
					bannerArray.remove(num);
					HomeBanner vo1 = JSON.toJavaObject(obj,HomeBanner.class);
					ImageView img1 = new ImageView(this);
					img1.setScaleType(ImageView.ScaleType.FIT_XY);
					imageLoader.displayImage(MyApplication.URLimg+vo1.getBanner_img(), img1, MyCache.cache());
					viewPagers.add(img1);
				}
			}

			// Sized from the page count, which is 4 on both branches, so the four dot lookups
			// below fill it exactly.
			imageViews = new ImageView[viewPagers.size()];
			imageViews[0] = (ImageView) findViewById(R.id.line_img1);
			imageViews[1] = (ImageView) findViewById(R.id.line_img2);
			imageViews[2] = (ImageView) findViewById(R.id.line_img3);
			imageViews[3] = (ImageView) findViewById(R.id.line_img4);
            viewPager.setAdapter(new AdvAdapter(viewPagers));
            viewPager.setOnPageChangeListener(new ViewPageChangeListener1());
            viewPager.setOnTouchListener(this);
            // auto-advance the banner while it isn't being touched
            new Thread(new Runnable() {
        	@Override
			public void run() {
				// Posts the current index before advancing and sleeping, so page 0 is shown at
				// once and each later page follows 3 seconds on.
				while (isRunning) {
					 if (isContinue) {
						viewHandler.sendEmptyMessage(bannerPage.get());
						nextBannerPage();
					 }
				 }	  
			}
		   }).start();
		} else {
			showToast("没有数据");
		}

	}	
	public void getLineGameData() {
        AsyncHttpClient client = new AsyncHttpClient();
		String url=MyApplication.URL+"index/get_favourable_activity";
		RequestParams params=new RequestParams();		
			client.get(url,params, new TextHttpResponseHandler() {					
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					// Same date handling as getLineData; ShowGame hides the section when nothing
					// came back.
					JSONObject rep = JSON.parseObject(responseString);
					if (rep.getJSONArray("date") != null) {
						gameArray = rep.getJSONArray("date");
					}
					ShowGame();
				}
								
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					showToast("数据加载失败");			
				}


			});
	}
	private void ShowGame() {
		if (gameArray != null && gameArray.size() != 0) {
			// The activity section is shown only when there is at least one activity; otherwise it
			// is hidden below.
			mall.setVisibility(View.VISIBLE);
			int temp = 0;
			// Exactly 3 pages are built, matching nextGamePage and the three dots. Fewer activities
			// repeat in order, the same way as the banners.
			if (gameArray.size() < 3) {

				// repeat the available activities until three pages are filled
				while (isThree) {
					// temp runs 1, 2, 3 across passes; with two activities the second pass stops
					// after one item, giving titles g0, g1, g0.
					for (int i = 0; i < gameArray.size(); i++) {
						temp++;
						JSONObject obj = (JSONObject) gameArray.get(i);
						Game vo1 = JSON.toJavaObject(obj,Game.class);
						// title is indexed by page, which the page listener reads.
						title[temp - 1]=vo1.getGame_name();
						ImageView img1 = new ImageView(this);
						img1.setScaleType(ImageView.ScaleType.FIT_XY);
						imageLoader.displayImage(MyApplication.URLimg+vo1.getGame_face(), img1, MyCache.cache());
						viewPagers1.add(img1);
						if (temp == 3) {
							isThree = false;
							break;
						}
					}
				}

			} else {

				// Three distinct activities at random, by the same pick-and-remove scheme as the
				// banners; title[i] lines up with page index i.
				for (int i = 0; i < 3; i++) {
					int num = (int) (Math.random() * gameArray.size());
					JSONObject obj = (JSONObject) gameArray.get(num);
					gameArray.remove(num);
					Game vo1 = JSON.toJavaObject(obj,Game.class);
					title[i]=vo1.getGame_name();
					ImageView img1 = new ImageView(this);
					img1.setScaleType(ImageView.ScaleType.FIT_XY);
					imageLoader.displayImage(MyApplication.URLimg+vo1.getGame_face(), img1, MyCache.cache());
					viewPagers1.add(img1);					
					
				}
			}

			// Holds 3 entries on both branches, matching the three dots.
			imageViews1 = new ImageView[viewPagers1.size()];
			imageViews1[0] = (ImageView) findViewById(R.id.image1);
			imageViews1[1] = (ImageView) findViewById(R.id.image2);
			imageViews1[2] = (ImageView) findViewById(R.id.image3);
            viewPager1.setAdapter(new AdvAdapter(viewPagers1));
            viewPager1.setOnPageChangeListener(new ViewPageChangeListener2());
            viewPager1.setOnTouchListener(this);
            // Auto-scroll thread for the activity pager. It is started once each time ShowGame
            // builds the pages, and ends when the activity is destroyed.
            new Thread(new Runnable() {
        	@Override
			public void run() {
				// Posts gamePage, then waits 2 seconds inside nextGamePage before the next post.
				while (isRunning) {
					 if (isContinue1) {
						viewHandler1.sendEmptyMessage(gamePage.get());
						nextGamePage();
					 }
				 }	  
			}
		   }).start();
		} else {
			mall.setVisibility(View.GONE);
		}

	}
	/**
	 * Created in loadData before any popularity response can arrive; ShowPopularity notifies it
	 * after adding items.
	 */
	PopularityLimitAdapter adapter;
	
	public void getPopularityData() {
		
        AsyncHttpClient client = new AsyncHttpClient();
		String url=MyApplication.URL+"index/get_recommend_hot";
        RequestParams params=new RequestParams();		
			client.get(url,params, new TextHttpResponseHandler() {					
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					// A missing date array leaves popularityArray null, and ShowPopularity then
					// shows its failure toast.
					JSONObject rep = JSON.parseObject(responseString);
					if (rep.getJSONArray("date") != null) {
						popularityArray = rep.getJSONArray("date");
					}
					ShowPopularity();
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					showToast("数据加载失败");
					
				}


			});
	}
	
	private void ShowPopularity() {
		if (popularityArray!= null && popularityArray.size() != 0) {
			// Up to nine entries are added in server order; more than nine give nine random
			// distinct ones, each removed from popularityArray as it is taken.
			if (popularityArray.size() <= 9) {
				for (int i = 0; i < popularityArray.size(); i++) {
				JSONObject obj = (JSONObject) popularityArray.get(i);
				Boutique vo1 = JSON.toJavaObject(obj, Boutique.class);
				recommend.add(vo1);
			}
			}
			else {
				// pick nine random entries
				for (int i = 0; i < 9; i++) {
					int temp = (int) (Math.random() * popularityArray.size());
					JSONObject obj = (JSONObject) popularityArray.get(temp);
					popularityArray.remove(temp);
					Boutique vo1 = JSON.toJavaObject(obj, Boutique.class);
					recommend.add(vo1);
				}
			}

			// Redraws the grid from the adapter set in loadData over the recommend list.
			adapter.notifyDataSetChanged();
		} else {
			showToast("数据未加载成功");
		}

	}

}

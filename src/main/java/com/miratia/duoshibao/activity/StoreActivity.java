/*
 * Shows one shop's details: initView reads the "id" extra, sets the layout and posts a message so
 * getdata runs from the handler, posting that id to goods/get_shop_info through
 * ShopInfoResponseHandler, which receives the activity. loadData looks up the views and makes the
 * back icon close the screen. showShop copies the fields of bean into those views and loads the
 * shop's detail web page.
 */
package com.miratia.duoshibao.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.bean.StoreBean;
import com.miratia.duoshibao.d.DisplayOptions;
import com.miratia.duoshibao.myapplication.MyApplication;

public class StoreActivity extends BaseActivity implements View.OnClickListener {
	String id;

	ImageLoader imageLoader;
	private WebView webView;
	StoreBean bean = null;
	ImageView picture, back;
	TextView storeName, jiage, fenshu, dizhi, phone;

	/**
	 * The callback ignores the message contents, so the 10000 sent by initView only serves to run
	 * getdata later on this handler's thread.
	 */
	Handler mhandler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			getdata();
			return false;
		}
	});
	
	
	public void getdata() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = MyApplication.URL + "goods/get_shop_info";
		RequestParams params = new RequestParams();
		params.add("id", id);
		client.post(url, params, new ShopInfoResponseHandler(StoreActivity.this));

	}

	@Override
	public void initView() {
		if (getIntent() != null) {
			id = getIntent().getStringExtra("id");
		}
		imageLoader = ImageLoader.getInstance();

		
		setContentView(R.layout.store);
		// Posting instead of calling getdata directly defers the request until initView has
		// returned.
		mhandler.sendEmptyMessage(10000);
	}

	@Override
	public void loadData() {
		webView = (WebView) findViewById(R.id.webview);
		picture = (ImageView) findViewById(R.id.picture);
		storeName = (TextView) findViewById(R.id.storeName);
		jiage = (TextView) findViewById(R.id.jiage);
		fenshu = (TextView) findViewById(R.id.fenshu);
		dizhi = (TextView) findViewById(R.id.dizhi);
		phone = (TextView) findViewById(R.id.phone);
		back = (ImageView) findViewById(R.id.iv_collect);
		back.setOnClickListener(this);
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
	public void onNetworkChange(boolean isConnected, int networkType,
			int subtype, String info) {
		
	}

	/**
	 * Needs bean set and loadData already run, since it dereferences both; the web page uses the
	 * same id that getdata sent.
	 */
	public void showShop() {
		imageLoader.displayImage(MyApplication.URLimg + bean.shops_face, picture,
				DisplayOptions.defaultOptions());
		storeName.setText(bean.title);
		jiage.setText(bean.price);
		fenshu.setText(bean.fen);
		dizhi.setText(bean.address);
		dizhi.setFocusable(true);
		phone.setText(bean.phone);
		String url = "http://www.shop.example/index.php/api/web/shop_detail/id/"
				+ id;
		webView.loadUrl(url);

	}

}

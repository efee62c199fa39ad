package com.miratia.duoshibao.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.miratia.duoshibao.R;

/**
 * 商品详情
 * 
 */
public class GoodsDetailsFragment extends BaseFragment {
	private View view;	//界面
	private String URL;	//网址
	private WebView webView;	//网页
	private String id;	//商品id
	

	/**
	 * Android recreates fragments through the no-argument constructor; the id is kept in the
	 * arguments, which come back on recreation.
	 */
	public GoodsDetailsFragment() {
	}

	public GoodsDetailsFragment(String id) {
		this.id=id;
		Bundle bundle=new Bundle();
		bundle.putString("id", id);
		setArguments(bundle);
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.goods_details, container, false);
		id=getArguments().getString("id");
		 webView = (WebView) view.findViewById(R.id.webview);
		return view;
	}

	@Override
	public void loadData() {
		 // The id is appended unencoded, so a null id yields the path ending "goods_id/null".
		 URL = "http://www.shop.example/index.php/api/Web/goods_detail/goods_id/"+id;
		 webView.loadUrl(URL);
	}

	 public static final String APP_CACAHE = "/webviewcache";
}

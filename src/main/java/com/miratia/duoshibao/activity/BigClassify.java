/*
 * Builds a category screen: initView reads the "id" extra into list_id, turns it into
 * selectedPosition and wires the back button, then loadData posts one of two requests and attaches
 * CategoryListAdapter to the list. The callbacks, adapters and listeners all receive this
 * activity, so menuList, ls, selectedPosition and TypeTY are the state they share with it.
 * initlayout needs ll found by initView and ls already filled, and adds one inflated row per item
 * of ls.
 */
package com.miratia.duoshibao.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.bean.CategoryMenu;
import com.miratia.duoshibao.bean.CategoryMenu.CategoryItem;
import com.miratia.duoshibao.myapplication.MyApplication;
import com.miratia.duoshibao.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class BigClassify extends BaseActivity {
	ScrollView mScrollView;
	private ScrollView mScrollView1;
	int selectedPosition = 0;
	private int index;
	LinearLayout ll;
	CategoryListAdapter mListAdapter;
	/**
	 * Records which request loadData chose: "0" for the sub-category call, "1" for the shop call.
	 */
	String TypeTY = "0";
	String list_id = "20";
	ArrayList<CategoryMenu> menuList = new ArrayList<CategoryMenu>();
	List<CategoryItem> ls = new ArrayList<CategoryItem>();
	ImageView back;
	CategoryGridAdapter gridAdapter;

	public void onNetworkChange(boolean isConnected, int networkType,
			int subtype, String info) {
	}

	public void loadCategories() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = MyApplication.URL + "goods/get_goodscat";
		RequestParams params = new RequestParams();
		client.post(url, params, new GoodsCatCallback(BigClassify.this));
	}

	public void loadSubCategories(String cate_id) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = MyApplication.URL + "goods/get_catId_list";
		RequestParams params = new RequestParams();

		params.add("cate_id", cate_id);
		params.add("action", "get_catId_list");
		client.post(url, params, new CatIdListCallback(BigClassify.this));
	}

	public void loadCategoryShops(String cate_id) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = MyApplication.URL + "goods/get_catshop_info/";
		RequestParams params = new RequestParams();
		params.add("cate_id", cate_id);
		// Here both the URL path and the action field end in a slash, unlike the sub-category
		// request.
		params.add("action", "get_catshop_info/");
		client.post(url, params, new CatShopInfoCallback(BigClassify.this));
	}

	public void initListView() {
		ListViewForScrollView listView = (ListViewForScrollView) findViewById(com.miratia.duoshibao.R.id.listView_category);
		mListAdapter = new CategoryListAdapter(BigClassify.this);
		listView.setAdapter(mListAdapter);
		listView.setOnItemClickListener(new CategoryItemClickListener(
				BigClassify.this));
	}

	@Override
	public void initView() {
		setContentView(com.miratia.duoshibao.R.layout.fragment_category1);
		ll = (LinearLayout) findViewById(R.id.linearlayout_cat);
		if (getIntent() != null) {
			// The extra must be a decimal integer string, because the switch below parses it with
			// Integer.parseInt; a missing extra leaves list_id null and the parse throws.
			list_id = getIntent().getStringExtra("id");
		}

		// map the category id to the entry selected in the list
		switch (Integer.parseInt(list_id)) {
		case 180:
			selectedPosition = 1;
			break;
		case 320:
			selectedPosition = 7;
			break;
		case 327:
			selectedPosition = 8;
			break;
		case 277:
			selectedPosition = 2;
			break;
		case 279:
			selectedPosition = 4;
			break;
		case 278:
			selectedPosition = 3;
			break;
		case 282:
			selectedPosition = 6;
			break;
		case 281:
			selectedPosition = 5;
			break;

		// Ids not listed, including the default "20", leave selectedPosition at 0; for example an
		// id of "279" selects entry 4.
		default:
			break;
		}

		mScrollView = (ScrollView) findViewById(R.id.scrollView_category);
		mScrollView1 = (ScrollView) findViewById(com.miratia.duoshibao.R.id.scrollView_category1);
		back = (ImageView) findViewById(com.miratia.duoshibao.R.id.back);
		back.setOnClickListener(new CategoryBackClickListener(BigClassify.this));

	}

	public void initlayout() {

		// Each pass handles item i; the inner loop runs exactly once with j equal to i, so
		// allLayout only ever holds one view, in slot i.
		for (int i = 0; i < ls.size(); i++) {
			index = i;
			View[] allLayout = new View[ls.size()];
			for (int j = i; j <= i; j++) {
				allLayout[j] = getLayoutInflater().inflate(
						com.miratia.duoshibao.R.layout.cat_layout, null);

				ImageView colo = (ImageView) allLayout[j]
						.findViewById(com.miratia.duoshibao.R.id.fenlei);
				TextView tv = (TextView) allLayout[j]
						.findViewById(com.miratia.duoshibao.R.id.tv);
				GridView gd = (GridView) allLayout[j]
						.findViewById(com.miratia.duoshibao.R.id.gridView1);
				// Each grid gets its own adapter built with the row index; the gridAdapter field
				// ends up holding the last row's adapter.
				gridAdapter = new CategoryGridAdapter(this, index);
				gd.setAdapter(gridAdapter);

				tv.setText(ls.get(i).getTypename() + "");

				// Rows whose item has an empty menu get the fixed ARGB colour, all others red.
				if (ls.get(i).getMenu().size() == 0) {
					colo.setBackgroundColor(0xff73b52d);
				} else {
					colo.setBackgroundColor(Color.RED);
				}

				// The row's view id equals its position in ls, so row 0 gets id 0, row 1 id 1.
				allLayout[j].setId(index);
				ll.addView(allLayout[j]);
			}

		}
	}

	public void loadData() {
		// Only the exact string "20" takes the sub-category request; any other id asks for the
		// category's shops. The list adapter is attached right after the request is issued,
		// without waiting for its reply.
		if (list_id.equals("20")) {
			loadSubCategories(list_id);
			TypeTY = "0";
		} else {
			loadCategoryShops(list_id);
			TypeTY = "1";
		}
		initListView();

	}

}

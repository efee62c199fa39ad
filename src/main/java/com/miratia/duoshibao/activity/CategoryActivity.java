/*
 * Shows a two-pane category browser: a left list of top-level categories and a right pane of
 * titled sections, each holding a grid of image tiles. initView turns the incoming cate_id into a
 * highlighted row, then loadInitialSections fills ls with that category's sections; whether it
 * succeeds or fails, it calls loadCategories, which fills menuList, refreshes the left list and
 * builds the right pane with initlayout. Tapping a different row empties the pane and
 * loadSelectedSections refills ls for that row's id before rebuilding. Each grid adapter reads its
 * section out of the shared ls each time it counts or draws. Tapping a tile opens
 * WebstorebabyActivity with that tile's MenuId.
 */
package com.miratia.duoshibao.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.bean.CategoryMenu;
import com.miratia.duoshibao.myapplication.MyApplication;
import com.miratia.duoshibao.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CategoryActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Index into menuList of the highlighted left row; initView sets it from cate_id and a tap on
	 * another row changes it.
	 */
	private int selectedPosition = 0;//选择的位置
	private ArrayList<CategoryMenu> menuList = new ArrayList<CategoryMenu>();
	CategoryListAdapter mListAdapter;
	CategoryGridAdapter ca;
	private ScrollView mScrollView,mScrollView1; 
	/**
	 * Category id sent by loadInitialSections when the intent carries no cate_id extra.
	 */
	private String cate_id="21";
	@Override
	public void initView() {
		setContentView(R.layout.category);
		// Six fixed ids map to rows 0 to 5, and that row later indexes menuList, so the highlight
		// is only right when the server lists the categories in this order. For example, "151"
		// gives row 2. An unknown id such as "999" gives row 0 and a toast, yet cate_id keeps
		// "999" and is still the id that gets requested.
		if (getIntent()!=null&&getIntent().hasExtra("cate_id")) {
			cate_id=getIntent().getStringExtra("cate_id");
			Log.i("TT", "进来了"+cate_id);
			if (cate_id.equals("21")) {
				selectedPosition=0;
			}else if (cate_id.equals("97")) {
				selectedPosition=1;
			}else if (cate_id.equals("151")) {
				selectedPosition=2;
			}else if (cate_id.equals("200")) {
				selectedPosition=3;
			}else if (cate_id.equals("246")) {
				selectedPosition=4;
			}else if (cate_id.equals("343")) {
				selectedPosition=5;
			}else {
				selectedPosition=0;
				showToast("未知错误");
			}
			Log.i("TT", "进来了"+cate_id+"位置"+selectedPosition);
		}
		// The request is started before ll is looked up. Its callbacks run later, after initView
		// has returned, so ll is set by the time initlayout runs.
		loadInitialSections();
		ll=(LinearLayout)findViewById(R.id.linearlayout_cat);
		mScrollView = (ScrollView)findViewById(R.id.scrollView_category); 
		mScrollView1 = (ScrollView)findViewById(R.id.scrollView_category1); 
		findViewById(R.id.back).setOnClickListener(this);

		// mListAdapter must exist before loadCategories gets its response, because that response
		// calls notifyDataSetChanged on it.
		initListView();
	}
	@Override
	public void onNetworkChange(boolean isAvailable, int type, int subType,
			String name) {
		
	}

	@Override
	public void loadData() {
		
	}
	
	@Override
	public void onClick(View v) {
		// Only the back button is handled; any other view id falls through and does nothing.
		switch (v.getId()) {
		
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	//加载类别List
	public void initListView(){
		ListViewForScrollView listView = (ListViewForScrollView) findViewById(R.id.listView_category);

		mListAdapter = new CategoryListAdapter();
		listView.setAdapter(mListAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {	

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				// A tap on the row that is already highlighted is ignored, so it triggers no
				// refetch.
				if(selectedPosition != position){

					// The row's top is taken as row height times position. With 48px rows,
					// position 3 scrolls to 144, which holds only while every row has the same
					// height.
					mScrollView.smoothScrollTo(0,v.getHeight()*position);
					selectedPosition = position;
					mListAdapter.notifyDataSetChanged();
					// The old sections are removed at once and the progress bar shows until
					// loadSelectedSections gets its response.
					ll.removeAllViews();
					findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
					loadSelectedSections();
				}
			}
		});
	}
	LinearLayout ll;
	/**
	 * Builds one section per entry of ls, in order. Each section gets a title and a grid whose
	 * adapter keeps the section's index. It only appends to ll, so when it rebuilds, the caller
	 * empties ll first.
	 */
	public void initlayout(){
		
		
		for (int i = 0; i < ls.size(); i++) {
			Log.d("HHHHHHHHHHHHH", "1");
			index=i;
			View[] view=new View[ls.size()];
			view[i]=getLayoutInflater().inflate(R.layout.cat_layout, null);
			TextView tv=(TextView)view[i].findViewById(R.id.tv);
			GridView gd=(GridView)view[i].findViewById(R.id.gridView1);
			ca=new CategoryGridAdapter(i);
			gd.setAdapter(ca);
			tv.setText(ls.get(i).getTypename()+"");
			// Each section view's id is its position in ls: 0, 1, 2, and so on.
			view[i].setId(index);
			Log.d("HHHHHHHHHHHHH", "2");
			ll.addView(view[i]);
		}
		
		
	}
	
	/**
	 * After initlayout finishes, this holds the last section index, ls.size() - 1.
	 */
	private int index;

	/**
	 * Left list rows backed by menuList. It inflates a new row on each call without reusing
	 * convertView, and it paints the row at selectedPosition red on the selected background.
	 */
	class CategoryListAdapter extends BaseAdapter {
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = getLayoutInflater().inflate(R.layout.item_category_list,null);
			TextView tvCategoryList = (TextView) v.findViewById(R.id.tv_category_list);
			v.setTag(tvCategoryList);
			

			String categoryType = menuList.get(position).getCategory();
			tvCategoryList.setText(categoryType);
			if (selectedPosition == position) {
				v.setBackgroundResource(R.drawable.drawable_common_category_list_s);
				tvCategoryList.setTextColor(getResources().getColor(R.color.red));

			} else {
				v.setBackgroundResource(R.drawable.drawable_common_category_list);
				tvCategoryList.setTextColor(getResources().getColor(R.color.bg_Black));
			}
			return v;
		}

		@Override
		public int getCount() {
			// When menuList is empty this is 0, so the list stays blank until loadCategories fills
			// it.
			return menuList.size() > 0 ? menuList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Callers use only the position, so items and ids are never looked up through the
			// adapter.
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
	}

	//加载商品类别Grid

	class CategoryGridAdapter extends BaseAdapter {

		/**
		 * Index into ls of the section this grid shows; it is fixed when initlayout constructs the
		 * adapter.
		 */
		int i=0;
		private ImageLoader imageLoader;
		private DisplayImageOptions options;
		public CategoryGridAdapter(int i) {
			super();
			this.i=i;
			//初始化网络图片库
			this.imageLoader = ImageLoader.getInstance();
			// Uses no placeholder images, caches in memory and on disk, and decodes as RGB_565,
			// which takes 2 bytes per pixel against 4 for ARGB_8888. Images fade in over 50 ms.
			this.options = new DisplayImageOptions.Builder()
			.showImageOnLoading(null)
			.showImageForEmptyUri(null)
			.showImageOnFail(null)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FadeInBitmapDisplayer(50)).build();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			GridViewHolder holder;
			View v = convertView;
			// A cell is inflated and its holder built only when there is no view to recycle; a
			// recycled cell gets its holder back from its tag.
			if (v == null) {
				Log.d("HHHHHHHHHHHHH", "3");
				holder = new GridViewHolder();
				v = getLayoutInflater().inflate(R.layout.item_category_grid, null);
				holder.imgCategoryGrid = (ImageView) v.findViewById(R.id.img_category_grid);
				
				holder.tvCategoryGrid = (TextView) v.findViewById(R.id.tv_category_grid);
				v.setTag(holder);
			} else {
				holder = (GridViewHolder) v.getTag();
			}

			// Text and image are set only when the section has tiles. The image URL is
			// MyApplication.URLimg followed by the tile's relative path.
			if (ls.get(i).getMenu() != null&&ls.get(i).getMenu().size()>0) {
				holder.tvCategoryGrid.setText(ls.get(i).getMenu().get(position).getMenuname());
				imageLoader
				.displayImage(MyApplication.URLimg+ls.get(i).getMenu().get(position).getImgurl(), holder.imgCategoryGrid,
				this.options);
			}
			
			//事件
			holder.imgCategoryGrid.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent=new Intent(CategoryActivity.this,WebstorebabyActivity.class);
					// The tile's id is read from ls at tap time and passed on as the "MenuId"
					// extra.
					intent.putExtra("MenuId", ls.get(i).getMenu().get(position).getMenuId());
					startActivity(intent);
				}
			});
			return v;
		}
		@Override
		public int getCount() {
			int s = 0;
			// Gives 0 when the section's tile list is null or empty, so getView is never asked for
			// a position in such a section.
			if (ls.get(i).getMenu() != null&&ls.get(i).getMenu().size()>0) {
				s=ls.get(i).getMenu().size();
			}
			return s;
		}
		@Override
		public Object getItem(int arg0) {
			return null;
		}
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
	}

	class GridViewHolder {
		ImageView imgCategoryGrid;
		TextView tvCategoryGrid;
	}
	/**
	 * Sections for the right pane. loadInitialSections and loadSelectedSections clear and refill
	 * it, and the grid adapters read it.
	 */
	List<CategoryMenu.CategoryItem> ls=new ArrayList<CategoryMenu.CategoryItem>();
	/**
	 * Posts with no parameters. The response's "date" array holds top-level categories; their
	 * "child" arrays become CategoryItems and the next level of "child" becomes Menu tiles with
	 * name, image and id. Each category is appended to menuList.
	 */
	public void loadCategories(){
		AsyncHttpClient client = new AsyncHttpClient();
		final String url =MyApplication.URL+"goods/get_shopcats_list";
		RequestParams params = new RequestParams();
		client.post(url,params,new TextHttpResponseHandler(){
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,Throwable arg3) {
				showToast("网络连接失败");
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				JSONObject rep = JSON.parseObject(arg2);
				JSONArray array=rep.getJSONArray("date");
				for (int i = 0; i < array.size(); i++) {
					JSONObject obj=(JSONObject)array.get(i);
					String categoryName=obj.getString("cate_name");
					String categoryId=obj.getString("cate_id");
					
					CategoryMenu cm=new CategoryMenu();
					cm.setCategory(categoryName);
					cm.setId(categoryId);
					
					List<CategoryMenu.CategoryItem> items = new ArrayList<CategoryMenu.CategoryItem>();
					// A category with no "child" array gets no categoryitem list at all, not an
					// empty one.
					if (!(obj.getJSONArray("child")==null)) {
						JSONArray array1=obj.getJSONArray("child");
						Log.d("SSSSSSSSS", "1");
						for (int j = 0; j < array1.size(); j++) {
							JSONObject obj1=(JSONObject)array1.get(j);
							String itemName=obj1.getString("cate_name");
							CategoryMenu.CategoryItem ci=cm.new CategoryItem();
							ci.setTypename(itemName);
							
							List<CategoryMenu.CategoryItem.Menu>ls1=new ArrayList<CategoryMenu.CategoryItem.Menu>();
							if (!(obj1.getJSONArray("child")==null)) {
								JSONArray array2=obj1.getJSONArray("child");
								for (int m = 0; m < array2.size(); m++) {
									JSONObject obj2=(JSONObject)array2.get(m);
									String menuName=obj2.getString("cate_name");
									String menuImg=obj2.getString("cate_img");
									String menuId=obj2.getString("cate_id");
									
									CategoryMenu.CategoryItem.Menu mu=ci.new Menu();
									mu.setImgurl(menuImg);
									mu.setMenuname(menuName);
									mu.setMenuId(menuId);
									
									ls1.add(mu);
								}
								// Menu is set only when a "child" array exists, so an item without
								// one keeps whatever CategoryItem holds by default.
								ci.setMenu(ls1);
							}
							items.add(ci);
						}
						cm.setCategoryitem(items);
						
					}
					menuList.add(cm);
				}
				
				Log.d("debug", "data="+rep.toString());
				findViewById(R.id.progressBar1).setVisibility(View.GONE);
				mListAdapter.notifyDataSetChanged();
				// loadCategories is only called from loadInitialSections' callbacks, so this
				// builds the right pane from the ls that response filled, or from an empty ls if
				// it failed.
				initlayout();
				// Logs the first tile's name only when every level, from category through item to
				// menu, exists and is non-empty.
				if (menuList.size()>0&&menuList.get(0).getCategoryitem()!=null&&menuList.get(0).getCategoryitem().size()>0
						&&menuList.get(0).getCategoryitem().get(0).getMenu()!=null&&menuList.get(0).getCategoryitem().get(0).getMenu().size()>0) {
					Log.d("debug", "data="+menuList.get(0).getCategoryitem().get(0).getMenu().get(0).getMenuname());
				}
			}
		});
	}
	/**
	 * Posts cate_id and turns the response's "date" array into sections in ls, each with its
	 * tiles. It then starts loadCategories, which draws the result.
	 */
	public void loadInitialSections(){
		
		AsyncHttpClient client = new AsyncHttpClient();
		final String url =MyApplication.URL+"goods/get_catId_list/";
		RequestParams params = new RequestParams();
		params.add("cate_id", cate_id);
		client.post(url,params,new TextHttpResponseHandler(){
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,Throwable arg3) {
				findViewById(R.id.progressBar1).setVisibility(View.GONE);
				showToast("网络连接失败");
				// The category list is still fetched on failure, so the left pane appears even
				// though the right pane stays empty.
				loadCategories();
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {

				
				JSONObject rep = JSON.parseObject(arg2);
				JSONArray array=rep.getJSONArray("date");
				// ls is cleared before it is refilled, so the sections of an earlier response
				// never mix with the new ones.
				ls.clear();
				Log.d("SSSSSSSSS", "1");
				// A missing "date" array ends the loop at once and leaves ls empty.
				for (int j = 0; array!=null&&j < array.size(); j++) {
					JSONObject obj1=(JSONObject)array.get(j);
					String itemName=obj1.getString("cate_name");
					CategoryMenu cm=new CategoryMenu();
					CategoryMenu.CategoryItem ci=cm.new CategoryItem();
					ci.setTypename(itemName);
					
					List<CategoryMenu.CategoryItem.Menu>ls1=new ArrayList<CategoryMenu.CategoryItem.Menu>();
					if (!(obj1.getJSONArray("child")==null)) {
						JSONArray array2=obj1.getJSONArray("child");
						for (int m = 0; m < array2.size(); m++) {
							JSONObject obj2=(JSONObject)array2.get(m);
							String menuName=obj2.getString("cate_name");
							String menuImg=obj2.getString("cate_img");
							String id=obj2.getString("cate_id");
							
							CategoryMenu.CategoryItem.Menu mu=ci.new Menu();
							mu.setMenuId(id);
							mu.setImgurl(menuImg);
							mu.setMenuname(menuName);
							
							ls1.add(mu);
						}
						ci.setMenu(ls1);
					}
					ls.add(ci);
				}
				
				Log.d("debug", "data="+rep.toString());
				findViewById(R.id.progressBar1).setVisibility(View.GONE);
				// The category fetch starts only after ls is filled, so initlayout in its response
				// sees these sections.
				loadCategories();
				if (ls.size()>0&&ls.get(0).getMenu()!=null&&ls.get(0).getMenu().size()>0) {
					Log.d("debug", "data1="+ls.get(0).getMenu().get(0).getMenuname());
				}
			}
		});
	}
	
	/**
	 * Parses the same way as loadInitialSections, but the id is that of the menuList entry at
	 * selectedPosition, and it rebuilds the pane itself.
	 */
	public void loadSelectedSections(){
		AsyncHttpClient client = new AsyncHttpClient();
		final String url =MyApplication.URL+"goods/get_catId_list/";
		RequestParams params = new RequestParams();
		// selectedPosition comes from a tap on a row, and rows exist only for entries in menuList.
		params.add("cate_id", menuList.get(selectedPosition).getId());
		client.post(url,params,new TextHttpResponseHandler(){
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,Throwable arg3) {
				findViewById(R.id.progressBar1).setVisibility(View.GONE);
				showToast("网络连接失败");
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {

				JSONObject rep = JSON.parseObject(arg2);
				ls.clear();
				// A missing "date" array leaves ls empty, so the pane is rebuilt with no sections.
				if (rep.getJSONArray("date")!=null) {
					JSONArray array=rep.getJSONArray("date");
					Log.d("SSSSSSSSS", "1");
					for (int j = 0; j < array.size(); j++) {
						JSONObject obj1=(JSONObject)array.get(j);
						String itemName=obj1.getString("cate_name");
						CategoryMenu cm=new CategoryMenu();
						CategoryMenu.CategoryItem ci=cm.new CategoryItem();
						ci.setTypename(itemName);
						
						List<CategoryMenu.CategoryItem.Menu>ls1=new ArrayList<CategoryMenu.CategoryItem.Menu>();
						if (!(obj1.getJSONArray("child")==null)) {
							JSONArray array2=obj1.getJSONArray("child");
							for (int m = 0; m < array2.size(); m++) {
								JSONObject obj2=(JSONObject)array2.get(m);
								String menuName=obj2.getString("cate_name");
								String menuImg=obj2.getString("cate_img");
								String menuId=obj2.getString("cate_id");

								CategoryMenu.CategoryItem.Menu mu=ci.new Menu();
								mu.setImgurl(menuImg);
								mu.setMenuname(menuName);
								mu.setMenuId(menuId);
								
								ls1.add(mu);
							}
							ci.setMenu(ls1);
						}
						ls.add(ci);
					}
					
				}
				
				Log.d("debug", "data="+rep.toString());
				findViewById(R.id.progressBar1).setVisibility(View.GONE);
				// initlayout only appends, so ll is emptied again before the rebuild.
				ll.removeAllViews();
				initlayout();
			}
		});
	}
}

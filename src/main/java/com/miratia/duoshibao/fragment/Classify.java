/*
 * Shows a two-pane category screen: a left list of top-level categories and one block per section,
 * each with a grid of sub-category pictures. Loading starts with the sections for id "20";
 * loadSections parses them into ls, then loadCategories fetches the whole tree into menuList,
 * refreshes the left list and rebuilds the blocks through initlayout. Tapping a different left row
 * moves the highlight, clears the blocks, shows the progress bar and runs the same chain with that
 * category's id. Both adapters read menuList, ls and selectedPosition live, so they draw whatever
 * the last response left there.
 */
package com.miratia.duoshibao.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.activity.WebstorebabyActivity;
import com.miratia.duoshibao.bean.CategoryMenu;
import com.miratia.duoshibao.myapplication.MyApplication;
import com.miratia.duoshibao.tool.MyCache;
import com.miratia.duoshibao.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class Classify extends BaseFragment {
	CategoryListAdapter mListAdapter;
	CategoryGridAdapter ca;
	View view;
	LinearLayout ll;
	/**
	 * Index into menuList of the highlighted left row; it starts at 0 and changes only on a tap,
	 * not when menuList is reloaded.
	 */
	private int selectedPosition = 0;
	private ScrollView mScrollView;
	private ScrollView mScrollView1;

	/**
	 * Set to each loop index in initlayout and used as that block's view id, so the blocks get ids
	 * 0, 1, 2 and so on.
	 */
	private int index;

	


	// 分类菜单的数据
	private ArrayList<CategoryMenu> menuList = new ArrayList<CategoryMenu>();
	/**
	 * Sections of the chosen category, replaced in loadSections; each CategoryGridAdapter looks up
	 * its own section here by index every time it draws.
	 */
	List<CategoryMenu.CategoryItem> ls = new ArrayList<CategoryMenu.CategoryItem>();// 存放分类

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 获取view
		view = inflater.inflate(R.layout.fragment_category, container, false);
		ll = (LinearLayout) view.findViewById(R.id.linearlayout_cat);
		mScrollView = (ScrollView) view
				.findViewById(R.id.scrollView_category);
		mScrollView1 = (ScrollView) view
				.findViewById(R.id.scrollView_category1);
		return view;
	}

	@Override
	public void loadData() {
		// Loads the sections for category id "20" first; loadSections then chains into
		// loadCategories for the left list once it succeeds.
		loadSections("20");
		// This runs right after the request is sent and before any response arrives, so the list
		// adapter starts with an empty menuList and a count of 0.
		initListView();
	}

	/**
	 * Appends one cat_layout block to ll for each entry in ls, in order, each with its own grid
	 * adapter bound to that index; callers empty ll first so blocks do not pile up.
	 */
	public void initlayout() {

		for (int i = 0; i < ls.size(); i++) {
			
			index = i;

			View[] view = new View[ls.size()];
			view[i] = getActivity().getLayoutInflater().inflate(
					R.layout.cat_layout, null);
			ImageView background = (ImageView) view[i]
					.findViewById(R.id.fenlei);
			
			TextView tv = (TextView) view[i].findViewById(R.id.tv);
			GridView gd = (GridView) view[i].findViewById(R.id.gridView1);
			ca = new CategoryGridAdapter(i);
			gd.setAdapter(ca);
			tv.setText("" + ls.get(i).getTypename());
			// A section with no "child" array leaves its menu unset, and is shown as empty.
			if (ls.get(i).getMenu() == null || (ls.get(i).getMenu().size()) == 0) {
				background
						.setBackgroundColor(0xff73b52d);
			} else {
				background
						.setBackgroundColor(Color.RED);
			}
			view[i].setId(index);
			ll.addView(view[i]);
		
		}

	}

	public void initListView() {
		ListViewForScrollView listView = (ListViewForScrollView) view
				.findViewById(R.id.listView_category);
		mListAdapter = new CategoryListAdapter();
		listView.setAdapter(mListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap on the row that is already selected does nothing, so no duplicate request
				// starts. The scroll offset is the tapped row's height times its position, which
				// assumes all rows are the same height: rows of 120 px and position 3 give y =
				// 360.
				if (selectedPosition != position) {
					// 获取Item的高度。然后点击某一项，则跳到对应的位置
					mScrollView.smoothScrollTo(0, view.getHeight() * position);
					selectedPosition = position;
					// Redraws the rows so that getView moves the highlight to the new
					// selectedPosition.
					mListAdapter.notifyDataSetChanged();
					// The old blocks are removed before the new request, so sections of the
					// previous category are not shown while the new ones load.
					ll.removeAllViews();
					Classify.this.view.findViewById(R.id.progressBar12).setVisibility(
							View.VISIBLE);

					loadSections(menuList.get(selectedPosition).getId());
				}
			}
		});
	}

	/**
	 * Fetches the sections for category id, replaces ls, then calls loadCategories to rebuild the
	 * left list.
	 */
	public void loadSections(String id) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = MyApplication.URL + "goods/get_catId_list";
		RequestParams params = new RequestParams();

		params.add("cate_id", id);
		params.add("action", "get_catId_list");
		client.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				JSONObject rep = JSON.parseObject(responseString);
				// The sections come from the array under the key date; if that key is absent the
				// loop is skipped and ls is left empty.
				JSONArray array = rep.getJSONArray("date");
				// Cleared on each success, so ls never mixes sections from two categories.
				ls.clear();
				for (int j = 0; array != null && j < array.size(); j++) {

					JSONObject obj1 = (JSONObject) array.get(j);

					String itemName = obj1.getString("cate_name");

					// This throwaway CategoryMenu is needed only because CategoryItem is an inner
					// class and needs an outer instance.
					CategoryMenu cm = new CategoryMenu();

					CategoryMenu.CategoryItem ci = cm.new CategoryItem();
					ci.setTypename(itemName);

					List<CategoryMenu.CategoryItem.Menu> ls1 = new ArrayList<CategoryMenu.CategoryItem.Menu>();

					if (obj1.getJSONArray("child") != null) {
						JSONArray array2 = obj1.getJSONArray("child");

						for (int m = 0; m < array2.size(); m++) {

							JSONObject obj2 = (JSONObject) array2.get(m);
							String menuName = obj2.getString("cate_name");
							String menuImg = obj2.getString("cate_img");
							String menuId = obj2.getString("cate_id");

							CategoryMenu.CategoryItem.Menu mu = ci.new Menu();
							mu.setMenuId(menuId);
							mu.setImgurl(menuImg);
							mu.setMenuname(menuName);

							ls1.add(mu);
							
							Log.d("debug", "sdda" + menuImg);
						}
						ci.setMenu(ls1);
					}
					ls.add(ci);
				}
				view.findViewById(R.id.progressBar12).setVisibility(View.GONE);
				loadCategories();

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				view.findViewById(R.id.progressBar12).setVisibility(View.GONE);
				showToast(view.getContext(), "网络连接失败");
			}

		});
	}
	
	/**
	 * Fetches the whole category tree with no parameters and rebuilds menuList from it, each
	 * category with its sections and their items. It then refreshes the left list and rebuilds the
	 * blocks from ls, not from the tree it just parsed.
	 */
	public void loadCategories() {

		AsyncHttpClient client = new AsyncHttpClient();
		String url = MyApplication.URL + "goods/get_goodscat";
		RequestParams params = new RequestParams();
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// Drops the response if the fragment is no longer attached, since initlayout and
				// the adapters need its activity.
				if (getActivity() == null) {
					return;
				}
				JSONObject rep = JSON.parseObject(responseString);
				JSONArray array = rep.getJSONArray("date");
				// The left list is replaced only once the new tree has arrived.
				menuList.clear();
				for (int i = 0; i < array.size(); i++) {

					JSONObject obj = (JSONObject) array.get(i);
					String categoryName = obj.getString("cate_name");
					String categoryId = obj.getString("cate_id");

					CategoryMenu cm = new CategoryMenu();
					cm.setCategory(categoryName);
					cm.setId(categoryId);

					// This local list hides the field ls, so the sections parsed here never reach
					// the blocks, which read the field.
					List<CategoryMenu.CategoryItem> ls = new ArrayList<CategoryMenu.CategoryItem>();

					if (obj.getJSONArray("child") != null) {
						JSONArray array1 = obj.getJSONArray("child");

						for (int j = 0; j < array1.size(); j++) {

							JSONObject obj1 = (JSONObject) array1.get(j);

							String itemName = obj1.getString("cate_name");

							CategoryMenu.CategoryItem ci = cm.new CategoryItem();
							ci.setTypename(itemName);

							List<CategoryMenu.CategoryItem.Menu> ls1 = new ArrayList<CategoryMenu.CategoryItem.Menu>();

							if (obj1.getJSONArray("child") != null) {
								JSONArray array2 = obj1.getJSONArray("child");

								for (int m = 0; m < array2.size(); m++) {

									JSONObject obj2 = (JSONObject) array2.get(m);
									String menuName = obj2.getString("cate_name");
									String menuImg = obj2.getString("cate_img");
									String menuId = obj2.getString("cate_id");

									CategoryMenu.CategoryItem.Menu mu = ci.new Menu();
									mu.setMenuId(menuId);
									mu.setImgurl(menuImg);
									mu.setMenuname(menuName);

									ls1.add(mu);

								}
								ci.setMenu(ls1);
							}
							ls.add(ci);
						}
						// A category with no child array gets no item list at all, not an empty
						// one.
						cm.setCategoryitem(ls);
					}

					menuList.add(cm);
				}

				view.findViewById(R.id.progressBar12).setVisibility(View.GONE);

				// selectedPosition is not reset, so the same index stays highlighted in the new
				// list.
				mListAdapter.notifyDataSetChanged();
				
				ll.removeAllViews();
				initlayout();

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Only a toast is shown here; loadSections has already hidden the progress bar.
				showToast(view.getContext(), "网络连接失败");
			}

		});
	}
	
	/** 分类列表的适配器 **/
	class CategoryListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int s = 0;
			if (menuList.size() > 0) {
				s = menuList.size();
			}
			return s;
		}

		@Override
		public Object getItem(int position) {
			// Returns null; the click listener reads menuList by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.item_category_list, null);
			TextView tvCategoryList = (TextView) view
					.findViewById(R.id.tv_category_list);
			view.setTag(tvCategoryList);
			String categoryType = menuList.get(position).getCategory();
			tvCategoryList.setText(categoryType);
			if (selectedPosition == position) {
				view.setBackgroundResource(R.drawable.drawable_common_category_list_s);
				tvCategoryList.setTextColor(getResources().getColor(R.color.red));
			} else {
				view.setBackgroundResource(R.drawable.drawable_common_category_list);
				tvCategoryList.setTextColor(getResources().getColor(R.color.bg_Black));
			}

			return view;
		}

	}
	
	/** 子分类网格的适配器 **/
	class CategoryGridAdapter extends BaseAdapter {

		
		/**
		 * Index of this grid's section in ls. It is fixed at construction while ls can be
		 * refilled, so the grid shows whichever section is at that index when it draws.
		 */
		int i = 0;

		private DisplayImageOptions options;

		private ImageLoader imageLoader;
		
		public CategoryGridAdapter(int index) {
			i = index;
			options = MyCache.cache();
			imageLoader = ImageLoader.getInstance();
			
		}

		@Override
		public int getCount() {

			int s = 0;

			// Zero when the section has no menu, so that grid draws no cells.
			if (ls.get(i).getMenu() != null && ls.get(i).getMenu().size() > 0) {

				s = ls.get(i).getMenu().size();
			}

			return s;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			GridViewHolder holder = null;
			// Reuses convertView and its holder when one is given, so findViewById runs only for
			// newly inflated cells.
			if (convertView == null) {
				holder = new GridViewHolder();
				view = getActivity().getLayoutInflater().inflate(
						R.layout.item_category_grid, null);
				holder.imgCategoryGrid = (ImageView) view
						.findViewById(R.id.img_category_grid);
				holder.tvCategoryGrid = (TextView) view
						.findViewById(R.id.tv_category_grid);

				view.setTag(holder); // 设置View的Tag为holder
			} else {
				view = convertView;
				holder = (GridViewHolder) view.getTag();
			}

			if (ls.get(i).getMenu() != null && ls.get(i).getMenu().size() > 0) {

				holder.tvCategoryGrid.setText(ls.get(i).getMenu().get(position)
						.getMenuname());

				// The image address is MyApplication.URLimg followed by the item's cate_img value
				// exactly as it came in the response.
				imageLoader.displayImage(
						MyApplication.URLimg
								+ ls.get(i).getMenu().get(position).getImgurl(),
						holder.imgCategoryGrid, options);

			}
			// Set on every getView, so it replaces the listener of a reused cell; only the
			// picture, not the caption, opens WebstorebabyActivity, passing the item's cate_id as
			// the MenuId extra.
			holder.imgCategoryGrid.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent1 = new Intent(getActivity(),
							WebstorebabyActivity.class);
					intent1.putExtra("MenuId", ls.get(i).getMenu()
							.get(position).getMenuId());
					startActivity(intent1);
				}
			});

			return view;
		}
	}

	class GridViewHolder {
		ImageView imgCategoryGrid;
		TextView tvCategoryGrid;
	}


}

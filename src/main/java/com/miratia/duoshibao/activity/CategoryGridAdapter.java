/*
 * Reads section i of activity.ls on every count and bind, so the grid shows whatever the callbacks
 * last stored there; the screen a tap opens is chosen from activity.TypeTY at tap time.
 */
package com.miratia.duoshibao.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.bean.CategoryMenu.CategoryItem.Menu;
import com.miratia.duoshibao.myapplication.MyApplication;
import com.miratia.duoshibao.tool.MyCache;

/**
 * Grid of one BigClassify section: sub-categories (TypeTY "0", a tap opens the goods list) or
 * shops (TypeTY "1", a tap opens the shop page).
 */
public class CategoryGridAdapter extends BaseAdapter {
	BigClassify activity;
	/**
	 * Position of this grid's section in activity.ls, fixed at construction.
	 */
	int i;

	public CategoryGridAdapter(BigClassify activity, int index) {
		this.activity = activity;
		this.i = index;
	}

	@Override
	public int getCount() {
		return activity.ls.get(i).getMenu().size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Inflated, without a parent, only when no recycled view is given.
			view = activity.getLayoutInflater().inflate(R.layout.item_category_grid,
					null);
		}
		ImageView img = (ImageView) view.findViewById(R.id.img_category_grid);
		TextView tv = (TextView) view.findViewById(R.id.tv_category_grid);
		final Menu menu = activity.ls.get(i).getMenu().get(position);
		tv.setText(menu.getMenuname());
		// Entries hold a relative image path, so MyApplication.URLimg is put in front of it.
		ImageLoader.getInstance().displayImage(
				MyApplication.URLimg + menu.getImgurl(), img, MyCache.cache());
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// TypeTY is read when the picture is tapped, not when the row is bound, so its
				// current value decides the target screen.
				if ("1".equals(activity.TypeTY)) {
					intent = new Intent(activity, StoreActivity.class);
					intent.putExtra("id", menu.getMenuId());
				} else {
					intent = new Intent(activity, WebstorebabyActivity.class);
					// The two screens take the id under different extra names: "id" for the shop
					// page, "MenuId" here.
					intent.putExtra("MenuId", menu.getMenuId());
				}
				activity.startActivity(intent);
			}
		});
		return view;
	}
}

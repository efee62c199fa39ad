/*
 * Lists search results, one row per SeekGoods with image, name, retail price and VIP price.
 * onDateChange swaps in a new result list and redraws. A null list shows as empty because getCount
 * returns 0 for it.
 */
package com.miratia.duoshibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.bean.SeekGoods;
import com.miratia.duoshibao.myapplication.MyApplication;
import com.miratia.duoshibao.tool.MyCache;

import java.util.List;

public class SeekAdapter extends BaseAdapter {
	
	List<SeekGoods> list;
	LayoutInflater inflater;

	
	public SeekAdapter(Context context, List<SeekGoods> list) {
		super();
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}
	
	/**
	 * Replaces the list reference instead of copying, then tells the attached view to rebind all
	 * rows.
	 */
	public void onDateChange (List<SeekGoods> list){
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null list or an out-of-range position rather than throwing.
		if (list != null && position < list.size()) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.seek_item, parent, false);
			hodler = new ViewHodler();
			hodler.image = (ImageView) convertView.findViewById(R.id.goodsIcon);
			hodler.name = (TextView) convertView.findViewById(R.id.name);
			hodler.vipprice = (TextView) convertView.findViewById(R.id.member);
			hodler.price = (TextView) convertView.findViewById(R.id.noMember);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// Only binds when the position is inside the current list; otherwise a recycled row keeps
		// its old contents.
		if (position < list.size()) {
			// The options come from MyCache.cache() on each bind rather than from a field, and the
			// URL is the MyApplication image base joined with goods_face.
			ImageLoader.getInstance().displayImage(
					MyApplication.URLimg + list.get(position).getGoods_face(),
					hodler.image, MyCache.cache());
			hodler.name.setText(list.get(position).getGoods_name());
			// The retail and VIP prefixes are the same as those on LimitAdapter's items.
			hodler.price.setText("零售价:" + list.get(position).getGoods_price_true());
			hodler.vipprice.setText("vip:" + list.get(position).getGoods_price_vip());
		}
		return convertView;
	}

	class ViewHodler {
		ImageView image;
		TextView name, vipprice,price;
	}

}

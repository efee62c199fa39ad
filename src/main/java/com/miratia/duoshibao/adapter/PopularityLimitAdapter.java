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
import com.miratia.duoshibao.bean.Boutique;
import com.miratia.duoshibao.myapplication.MyApplication;
import com.miratia.duoshibao.tool.MyCache;

import java.util.List;

/**
 * Adapter showing at most nine Boutique items (the popular "人气热销" grid).
 */
public class PopularityLimitAdapter extends BaseAdapter {
	
	List<Boutique> list;
	LayoutInflater inflater;
	
	public PopularityLimitAdapter(Context context, List<Boutique> list) {
		super();
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Returns 0 for a null list and caps the count at 9, e.g. 12 items show 9 cells.
		int i = 0;
		if (list == null) {
			i = 0;
		} else if (list.size() < 9) {
			i = list.size();
		} else {
			i = 9;
		}
		return i;
	}

	@Override
	public Object getItem(int position) {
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
			convertView = inflater.inflate(R.layout.popularity_item, parent,
					false);
			hodler = new ViewHodler();
			hodler.image = (ImageView) convertView.findViewById(R.id.image);
			hodler.name = (TextView) convertView.findViewById(R.id.name);
			hodler.vipprice = (TextView) convertView.findViewById(R.id.vipprice);
			hodler.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// The guard keeps rows that cannot be filled from throwing; a recycled view in that case
		// keeps its old contents.
		if (position < list.size()) {
			ImageLoader.getInstance().displayImage(
					MyApplication.URLimg + list.get(position).getGoods_face(),
					hodler.image, MyCache.cache());
			hodler.name.setText(list.get(position).getGoods_name());
			// Prices are shown with fixed labels; values are inserted as given by Boutique,
			// without formatting.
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

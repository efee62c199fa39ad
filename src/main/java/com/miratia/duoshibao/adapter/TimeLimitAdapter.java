/*
 * Feeds a list of HomeGoodsBean into a grid, one time_limit_item row each, showing its drawable,
 * name and price. getCount and getItem read the list directly, and getItemId is just the position.
 * getView inflates a row only when the grid offers no recycled one, and caches the row's three
 * child views in a ViewHodler set as its tag.
 */
package com.miratia.duoshibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miratia.duoshibao.R;
import com.miratia.duoshibao.bean.HomeGoodsBean;

import java.util.List;

/**
 * Adapter for the home page's flash-sale ("限时抢购") grid of local items.
 */
public class TimeLimitAdapter extends BaseAdapter {

	List<HomeGoodsBean> list;
	LayoutInflater inflater;

	public TimeLimitAdapter(Context context, List<HomeGoodsBean> list) {
		super();
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		// A recycled row already carries its ViewHodler as tag, so findViewById runs once per
		// inflated row rather than on every bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.time_limit_item, parent,
					false);
			hodler = new ViewHodler();
			hodler.image = (ImageView) convertView.findViewById(R.id.image);
			hodler.name = (TextView) convertView.findViewById(R.id.name);
			hodler.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// Every field is rebound on each call, because a recycled row still shows the previous
		// item's values.
		hodler.image.setImageResource(list.get(position).getImage());
		hodler.name.setText(list.get(position).getName());
		hodler.price.setText(list.get(position).getPrice());
		return convertView;
	}

	class ViewHodler {
		ImageView image;
		TextView name, price;
	}

}

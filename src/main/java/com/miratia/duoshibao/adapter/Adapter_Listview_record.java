/*
 * Binds ApkEntity rows through a Holder cached in each row's tag; the list can be swapped later
 * with onDateChange, after which the count and the rows read only the new list.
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
import com.miratia.duoshibao.bean.ApkEntity;
import com.miratia.duoshibao.tool.MyCache;

import java.util.ArrayList;

/**
 * Browsing history ("足迹") rows: picture, goods name, price and the day it was viewed.
 */
public class Adapter_Listview_record extends BaseAdapter {

	ArrayList<ApkEntity> list;
	LayoutInflater inflater;

	public Adapter_Listview_record(Context context, ArrayList<ApkEntity> list) {
		super();
		// Kept by reference; changes to it show only after notifyDataSetChanged.
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the list by reference and redraws.
	 */
	public void onDateChange(ArrayList<ApkEntity> list) {
		// After the swap, changes to the old list no longer affect the rows.
		this.list = list;
		this.notifyDataSetChanged();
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
		Holder holder;
		if (convertView == null) {
			// Inflated with parent but not attached, keeping the XML layout params; views are
			// looked up once per inflated row.
			convertView = inflater.inflate(R.layout.record_item, parent, false);
			holder = new Holder();
			holder.image = (ImageView) convertView.findViewById(R.id.record_image);
			holder.name = (TextView) convertView.findViewById(R.id.record_name);
			holder.price = (TextView) convertView.findViewById(R.id.record_price);
			holder.date = (TextView) convertView.findViewById(R.id.record_date);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ApkEntity entity = list.get(position);
		// The image URL is stored complete, so no prefix is added.
		ImageLoader.getInstance().displayImage(entity.getImageUrl(),
				holder.image, MyCache.cache());
		holder.name.setText(entity.getGoodsName());
		// A yuan sign goes in front: a price of "12.50" shows "￥12.50".
		holder.price.setText("￥" + entity.getPrice());
		// The time text is shown as stored, with no formatting.
		holder.date.setText(entity.getTime());
		return convertView;
	}

	/**
	 * View holder stored in each row's tag.
	 */
	class Holder {
		ImageView image;
		TextView name, price, date;
	}

}

/*
 * Pairs two parallel arrays by index: the cell count comes from icons.length, so labels must be at
 * least as long, and getItem returns the label.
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

/**
 * Icon grid of the "me" page: cell i shows icons[i] above labels[i].
 */
public class Adapter_GridView extends BaseAdapter {

	int[] icons;
	String[] labels;
	LayoutInflater inflater;

	public Adapter_GridView(Context context, int[] icons, String[] labels) {
		super();
		// Both arrays are kept by reference, not copied.
		this.icons = icons;
		this.labels = labels;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return icons.length;
	}

	@Override
	public Object getItem(int position) {
		return labels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Views are looked up once per inflated cell and cached in its tag; recycled cells reuse
		// that Holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_item, parent, false);
			holder = new Holder();
			holder.icon = (ImageView) convertView.findViewById(R.id.grid_icon);
			holder.label = (TextView) convertView.findViewById(R.id.grid_label);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// icons holds drawable resource ids.
		holder.icon.setImageResource(icons[position]);
		holder.label.setText(labels[position]);
		return convertView;
	}

	/**
	 * Cached views of one cell.
	 */
	class Holder {
		ImageView icon;
		TextView label;
	}

}

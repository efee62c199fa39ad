/*
 * Binds each HotBean to a recycled grid cell through a ViewHodler cached in the cell's tag; the
 * picture is loaded asynchronously by ImageLoader from MyApplication.URLimg plus the goods'
 * relative path.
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
import com.miratia.duoshibao.bean.HotBean;
import com.miratia.duoshibao.myapplication.MyApplication;
import com.miratia.duoshibao.tool.MyCache;

import java.util.List;

/**
 * Grid of the goods of one promotion (SalesActivity): picture, name, sale price and original price.
 */
public class HotGridAdapter extends BaseAdapter {

	List<HotBean> list;
	LayoutInflater inflater;

	public HotGridAdapter(List<HotBean> list, Context context) {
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
		if (convertView == null) {
			// Inflated with parent but not attached, so the cell keeps its XML layout params;
			// views are looked up once per inflated cell.
			convertView = inflater.inflate(R.layout.hot_item, parent, false);
			hodler = new ViewHodler();
			hodler.image = (ImageView) convertView.findViewById(R.id.hot_image);
			hodler.name = (TextView) convertView.findViewById(R.id.hot_name);
			hodler.selaprice = (TextView) convertView.findViewById(R.id.hot_sela_price);
			hodler.price = (TextView) convertView.findViewById(R.id.hot_price);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		HotBean bean = list.get(position);
		// goods_face is a relative path, so the image base URL goes in front.
		ImageLoader.getInstance().displayImage(
				MyApplication.URLimg + bean.getGoods_face(), hodler.image,
				MyCache.cache());
		hodler.name.setText(bean.getGoods_name());
		// The sale price gets a yuan sign, so "9.90" shows "￥9.90"; the true price below gets the
		// label "原价:￥".
		hodler.selaprice.setText("￥" + bean.getSela_price());
		hodler.price.setText("原价:￥" + bean.getGoods_price_true());
		return convertView;
	}

	/**
	 * Cached views of one cell.
	 */
	class ViewHodler {
		ImageView image;
		TextView name, selaprice, price;
	}

}

/*
 * Renders each GoodsList entry of an order as a read-only row, reusing inflated rows through a
 * Holder kept in the view's tag. The adapter keeps the caller's list reference rather than a copy,
 * so changes the caller makes appear after notifyDataSetChanged. Each cover image is fetched
 * asynchronously by the shared ImageLoader from MyApplication.URLimg plus goods_face, using the
 * MyCache.cache() display options.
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
import com.miratia.duoshibao.bean.GoodsList;
import com.miratia.duoshibao.myapplication.MyApplication;
import com.miratia.duoshibao.tool.MyCache;

import java.util.ArrayList;
import java.util.List;

public class AdapterIndent extends BaseAdapter {
	
	Context context;
	/**
	 * The constructor overwrites this with its argument, which may be null; getCount and getItem
	 * then report no rows.
	 */
	List<GoodsList> list=new ArrayList<GoodsList>();
	LayoutInflater inflater;
	ImageLoader imageLoader;
	public AdapterIndent(List<GoodsList> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		inflater=LayoutInflater.from(context);
		imageLoader=ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		if(list!=null&&position<list.size()){
			return list.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int positon) {
		return positon;
	}

	@Override
	public View getView(int positon, View convertView, ViewGroup parent) {
		Holder holder;
		// A row is inflated only when there is no recycled view. Its child lookups are cached in a
		// Holder, so later binds skip findViewById.
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.querenorder_item, parent, false);
			holder=new Holder();
			holder.name=(TextView)convertView.findViewById(R.id.goodsName);
			holder.image=(ImageView)convertView.findViewById(R.id.goods_cover);
			holder.Number=(TextView)convertView.findViewById(R.id.goodsNumber);
			holder.goodsMoney=(TextView)convertView.findViewById(R.id.goodsMoney);
			holder.goodsParameter=(TextView)convertView.findViewById(R.id.goodsParameter);
			holder.goodsParameter1=(TextView)convertView.findViewById(R.id.goodsParameter1);
			convertView.setTag(holder);
		}else {
			holder=(Holder)convertView.getTag();
		}
		
		// Guards against a position past the end if the list shrank before a redraw; the recycled
		// row then keeps its previous text.
		if (positon<list.size()) {
			holder.name.setText(list.get(positon).goods_name);
			// The quantity shows with a prefix, e.g. goods_number 3 gives "X3".
			holder.Number.setText("X"+list.get(positon).goods_number);
			holder.goodsMoney.setText("￥"+list.get(positon).goods_price);
			holder.goodsParameter.setText(list.get(positon).goods_attr_one);
			holder.goodsParameter1.setText(list.get(positon).goods_attr_two);
			imageLoader.displayImage(MyApplication.URLimg+list.get(positon).goods_face, holder.image, MyCache.cache());
			
		}
		
		return convertView;
		
	}

	class Holder{
		TextView name,Number,goodsMoney,goodsParameter,goodsParameter1;
		ImageView image;
		
	}
	

}

/*
 * Lays out a list of goods two per row, so list position p shows the goods at indices 2p and 2p+1
 * side by side. Each cell has a name, VIP price, regular price and an image from the shared
 * ImageLoader. Tapping a cell opens GoodsDetails with that goods' id as the goodsId extra. Row
 * count, cell binding and click handling all rely on this same 2p mapping.
 */
package com.miratia.duoshibao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.activity.GoodsDetails;
import com.miratia.duoshibao.bean.Collectgoods;
import com.miratia.duoshibao.myapplication.MyApplication;
import com.miratia.duoshibao.tool.MyCache;

import java.util.List;

public class Adapter_Listview_webstorebaby extends BaseAdapter {
	/**
	 * Held by reference; no method here replaces or changes it after construction.
	 */
	List<Collectgoods> goods;
	LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;  
	Context context;

	public Adapter_Listview_webstorebaby(Context context,
			List<Collectgoods> goods) {
		super();
		this.goods = goods;
		this.inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		options =MyCache.cache();
		this.context = context;
	}

	@Override
	public int getCount() {
		// Rounds the item count up to whole rows: 4 goods give 2 rows, 5 give 3, and an empty list
		// gives 0.
		int i = 0;
		if (goods.size() > 0) {
			if(goods.size()%2==0){
				i = goods.size()/2;
			}else{
				i = goods.size()/2+1;
			}
		}
		return i;
	}

	/**
	 * Indexes the goods list by the row position, not by item index, so it does not return the goods
	 * shown in that row.
	 */
	@Override
	public Object getItem(int arg0) {
		return goods.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	// each row shows two goods side by side
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.webstore_list_item, null);
			
			holder.ll1 = (LinearLayout) convertView.findViewById(R.id.ll1);
			holder.iv1 = (ImageView) convertView.findViewById(R.id.iv_adapter_grid_pic1);
			holder.iv2 = (ImageView) convertView.findViewById(R.id.iv_adapter_grid_pic10);
			holder.ll2 = (LinearLayout) convertView.findViewById(R.id.ll2);
			holder.name1 = (TextView) convertView.findViewById(R.id.tv_adapter_grid_pic11);
			holder.vipPrice1 = (TextView) convertView.findViewById(R.id.tv_adapter_grid_pic3);
			holder.vipPrice2 = (TextView) convertView.findViewById(R.id.tv_adapter_grid_pic31);
			holder.name2 = (TextView) convertView.findViewById(R.id.tv_adapter_grid_pic1);
			holder.common = (TextView) convertView.findViewById(R.id.regular);
			holder.common1 = (TextView) convertView.findViewById(R.id.regular11);
			convertView.setTag(holder);
		}
			 else {
			 holder = (ViewHolder) convertView.getTag();
		}
		 
			// The left cell is filled when index 2p exists; with 5 goods, row 2 checks 4 < 5 and
			// fills the left cell from goods 4.
			if(position*2<goods.size()){
				holder.ll1.setVisibility(View.VISIBLE);
				holder.name1.setText(""+goods.get(position*2).getGoods_name());
				holder.vipPrice1.setText(""+goods.get(position*2).getGoods_price_vip());
				holder.common.setText(""+goods.get(position*2).getGoods_price_true());
				imageLoader.displayImage(MyApplication.URLimg + goods.get(position*2).getGoods_face(), holder.iv1,
						options);
			   // The listener reads the goods list when tapped, so it uses the list contents at click
			   // time rather than at bind time.
			   holder.ll1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(Adapter_Listview_webstorebaby.this.context, GoodsDetails.class);
					intent.putExtra("goodsId", Adapter_Listview_webstorebaby.this.goods.get(position*2).getGoods_id());
					context.startActivity(intent);				
				}
			});
			}			
			// The right cell needs index 2p+1; in that same row 5 < 5 fails, so the else branch
			// hides it.
			if(position*2+1<goods.size()){
				holder.ll2.setVisibility(View.VISIBLE);
				holder.vipPrice2.setText(""+goods.get(position*2+1).getGoods_price_vip());
				holder.name2.setText(""+goods.get(position*2+1).getGoods_name());
				holder.common1.setText(""+goods.get(position*2+1).getGoods_price_true());
				imageLoader.displayImage(MyApplication.URLimg + goods.get(position*2+1).getGoods_face(), holder.iv2,
						options);
				 // Listeners are attached again on every bind, because a recycled row would
				 // otherwise keep the listener for the position it last showed.
				 holder.ll2.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						Intent intent =new Intent(context, GoodsDetails.class);
						intent.putExtra("goodsId", Adapter_Listview_webstorebaby.this.goods.get(position*2+1).getGoods_id());
						context.startActivity(intent);			
					}
				});
			} else {
				// INVISIBLE rather than GONE keeps the hidden cell's space in the row. A recycled
				// row is set back to VISIBLE above when it next has a right-hand item.
				holder.ll2.setVisibility(View.INVISIBLE);
			}
			
 		return convertView;
	}

	
	/**
	 * Holds both cells' views for a row; they are found once at inflation and reused through the
	 * view tag.
	 */
	class ViewHolder {
		ImageView iv1, iv2;
		TextView name1, vipPrice1, vipPrice2, name2, common, common1;
		LinearLayout ll1, ll2;
	}
	
}

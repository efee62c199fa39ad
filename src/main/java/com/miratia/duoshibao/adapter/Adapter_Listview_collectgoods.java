/*
 * Shows a user's collected goods as a list, one row per item with name, VIP price, regular price
 * and a cover image loaded through the shared ImageLoader singleton. The adapter holds the
 * caller's list by reference. onDateChange swaps in a new list, and the delete icon removes the
 * entry from that same list and asks the server to drop it through delet. Tapping the row's outer
 * layout opens GoodsDetails with the item's goods_id as the goodsId extra.
 */
package com.miratia.duoshibao.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.activity.GoodsDetails;
import com.miratia.duoshibao.bean.Collectgoods;
import com.miratia.duoshibao.myapplication.MyApplication;

import java.util.List;

import org.apache.http.Header;

public class Adapter_Listview_collectgoods extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	List<Collectgoods> collectgoods;
	private ImageLoader imageLoader;
	DisplayImageOptions options ;
					
	public Adapter_Listview_collectgoods(Context context,
			List<Collectgoods> goods) {
		super();
		this.context = context;
		this.collectgoods = goods;
		this.inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
		// pixel instead of four for ARGB_8888. They fade in over 50 ms, and no placeholder
		// drawable is shown while loading, for an empty URI or on failure.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(null) // resource or drawable
		.showImageForEmptyUri(null) // resource or drawable
		.showImageOnFail(null) // resource or drawable
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(50))
		.build();
	}

	/**
	 * Replaces the held list rather than copying into it, so later deletes act on the list passed
	 * here.
	 */
	public void onDateChange(List<Collectgoods> goods) {
		this.collectgoods = goods;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int i = 0;
		if (collectgoods.size() > 0) {
			i = collectgoods.size();
		}
		return i;
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// The item is looked up on each bind and captured by the listeners created below. A
		// recycled view gets fresh listeners every time it is bound, so a tap acts on the item
		// last bound to that view.
		final Collectgoods entity = collectgoods.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the root element's layout attributes in
			// collect_goods__item have no parent to resolve against.
			convertView = inflater.inflate(R.layout.collect_goods__item, null);
			holder.skip =(RelativeLayout) convertView.findViewById(R.id.skip);
			holder.name_tv = (TextView) convertView.findViewById(R.id.item3_storename);
			holder.im = (ImageView) convertView.findViewById(R.id.item3_apkiv);
			holder.iv_delete = (ImageView) convertView.findViewById(R.id.collectgoods_delete);
			holder.tv_vipPrice = (TextView) convertView.findViewById(R.id.shangp2);
			holder.common = (TextView) convertView.findViewById(R.id.common);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name_tv.setText(entity.getGoods_name());
		holder.tv_vipPrice.setText(entity.getGoods_price_vip());
		// The VIP price label comes from the layout; the regular price is prefixed with a label here.
		holder.common.setText("普通会员￥"+entity.getGoods_price_true());
		// goods_face is appended to the image base URL from MyApplication, so it is treated as a
		// path relative to that base.
		imageLoader.displayImage(MyApplication.URLimg+entity.getGoods_face(), holder.im, options);
		holder.skip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(context, GoodsDetails.class);
				intent.putExtra("goodsId", entity.getGoods_id());
				context.startActivity(intent);			
			}
		});
		holder.im.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(context, GoodsDetails.class);
				intent.putExtra("goodsId", entity.getGoods_id());
				context.startActivity(intent);			
			}
		});
		holder.im.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		holder.iv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The server request is only started here; the entry is removed from the list and
				// the rows are redrawn at once, without waiting for the response.
				delet(collectgoods.get(position).getRec_id());
				collectgoods.remove(position);			
				Adapter_Listview_collectgoods.this.notifyDataSetChanged();				
			}
		});
		
 		return convertView;
	}
	
	
	/**
	 * Caches the row's child views on the row through setTag, so findViewById runs only when a row
	 * is first inflated.
	 */
	class ViewHolder {
		TextView name_tv;
		ImageView im;
		ImageView iv_delete;
		TextView tv_vipPrice;
		TextView common;
		RelativeLayout skip;
	}
	/**
	 * Posts rec_id to the drop_collect_goods endpoint; the server's info message is shown as a
	 * toast, and a network failure shows one too.
	 */
	public void delet(String rec_id){	
    	AsyncHttpClient asynHttpClient = new AsyncHttpClient();
    	String geturl = MyApplication.URL+"user/drop_collect_goods/";
    	RequestParams params = new RequestParams();
    	params.add("rec_id", rec_id);
    	asynHttpClient.post(geturl, params, new TextHttpResponseHandler() {	    		
				@Override
				public void onSuccess(int statusCode, Header[] headers,  String responseString) {
					// The response body is parsed as a JSON object, and its info field is shown
					// whatever the status value.
					JSONObject rep = JSON.parseObject(responseString);
					String status =  rep.getString("status");
					Toast.makeText(context, rep.getString("info"), Toast.LENGTH_LONG).show();
					if(status.equals("100")){
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					// The toast text means the network connection failed.
					Toast.makeText(context, "网络连接失败", Toast.LENGTH_LONG).show();
				}
			});
		
	}

}

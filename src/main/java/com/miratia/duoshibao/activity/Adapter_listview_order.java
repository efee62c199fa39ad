/*
 * Binds a user's orders to a list, one row per order, showing its status, a nested list of its
 * goods, the item count and the total. Data arrives as two parallel lists: orderss holds the Order
 * at each position, and list holds a map keyed by that same Order whose value is the goods list.
 * Both lists must share order and length, and the lookup depends on how Order matches map keys.
 * The pay and delete actions finish by casting mContext to Order_Activity and calling
 * getmessage("00"+num) to reload. Tapping a goods row opens GoodsDetails with its id, and the
 * comment button opens NoComment with the order.
 */
package com.miratia.duoshibao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.bean.Order;
import com.miratia.duoshibao.bean.OrderGoods;
import com.miratia.duoshibao.myapplication.MyApplication;
import com.miratia.duoshibao.tool.MyCache;
import com.miratia.duoshibao.view.MyListView;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

import zhifubao.AlipayClass;

/*
	订单项的适配器
 */
class Adapter_listview_order extends BaseAdapter implements AdapterView.OnItemClickListener {
	/**
	 * A single holder kept on the adapter and reassigned on every getView call; the click
	 * listeners capture position rather than this field.
	 */
	ViewHolder holder;
	List<Map<Order,List<OrderGoods>>> list;
	List<Order> orderss;
	Context mContext;
	LayoutInflater inflater;
	/**
	 * Accumulates one row's item total and is reset to 0 after each row is bound.
	 */
	int goodsCount =0;
	/**
	 * Tab value passed to the host when it reloads, prefixed with "00"; for example, 2 becomes
	 * "002".
	 */
	int num = 0;
	boolean isComment = false;
	boolean isFirst = true;
	GoodsAdapter adapter;
	List<OrderGoods> goods;
	Activity activity;
	public Adapter_listview_order(Context context,Activity activitys,List<Order> orderss,List<Map<Order,List<OrderGoods>>> list,int num){
		this.list=list;
		this.orderss = orderss;
		mContext=context;
		this.num = num;
		inflater=LayoutInflater.from(context);
		activity=activitys;
	}
		
	@Override
	public int getCount() {
		// Rows are counted from the map list, but each row also reads orderss at the same index,
		// so orderss must be at least as long.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.order_list_item, parent,false);
			holder.delay_payment=(TextView)convertView.findViewById(R.id.delay_payment);
			holder.shop_number=(TextView)convertView.findViewById(R.id.shop_number);
			holder.total_price=(TextView)convertView.findViewById(R.id.total_price);
			holder.payment=(TextView)convertView.findViewById(R.id.payment);
			holder.examine=(TextView)convertView.findViewById(R.id.examine);
			holder.delete_order=(TextView)convertView.findViewById(R.id.delete_order);
			holder.comment = (TextView) convertView.findViewById(R.id.comment);
			holder.goodsListview = (MyListView) convertView.findViewById(R.id.goodsListview);
			// The adapter itself handles goods clicks, so the listener is set once, when the row
			// view is inflated.
			holder.goodsListview.setOnItemClickListener(this);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		if(position<list.size()){
			holder.delay_payment.setText(orderss.get(position).getOrder_show_type());
			// An order whose status text is "待付款" shows only the pay button; any other status
			// shows the comment and examine buttons instead.
			if(orderss.get(position).getOrder_show_type().equals("待付款")){
				holder.payment.setVisibility(View.VISIBLE);
				holder.comment.setVisibility(View.GONE);
				holder.examine.setVisibility(View.GONE);
			}else{
				holder.payment.setVisibility(View.GONE);
				holder.comment.setVisibility(View.VISIBLE);
				holder.examine.setVisibility(View.VISIBLE);
			}
			// A fresh GoodsAdapter is built on every bind because recycled row views may still
			// hold another order's goods.
			adapter = new GoodsAdapter(mContext,list.get(position).get(orderss.get(position)));
			holder.goodsListview.setAdapter(adapter);
			// Sums the goods_num strings and skips null values; a non-numeric string would throw
			// NumberFormatException. For example, counts "2", "3" and null give 5, shown as
			// "共5件商品".
			for (int i = 0; i<list.get(position).get(orderss.get(position)).size();i++){
				if(list.get(position).get(orderss.get(position)).get(i).getGoods_num()!=null){
					goodsCount=Integer.parseInt(list.get(position).get(orderss.get(position)).get(i).getGoods_num())+goodsCount;
				}
			}
			holder.shop_number.setText("共"+goodsCount+"件商品");
			// Reset because the counter is a field shared by all rows.
			goodsCount = 0;
			holder.total_price.setText("合计:￥"+orderss.get(position).getOrder_amount()+"(含运费￥"+orderss.get(position).getShipping_fee()+")");
		}
        // Listeners are attached again on every bind so that a recycled view acts on its current
        // position instead of an old one.
        holder.payment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("TT",orderss.get(position).getOrder_amount()+".........."+orderss.get(position).getOrder_num());
				// The amount and order number are passed as strings, and check runs before pay.
				// The reload request is sent right after pay is called, not after a payment
				// result.
				AlipayClass alipayClass = new AlipayClass(activity, "都市宝", "都市宝",
						orderss.get(position).getOrder_amount() + "",
						orderss.get(position).getOrder_num() + "");
				alipayClass.check();
				alipayClass.pay();
				((Order_Activity)mContext).getmessage("00"+ num);
			}
		});
		holder.comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, NoComment.class);
				intent.putExtra("order",orderss.get(position));
				mContext.startActivity(intent);
			}
		});
		holder.delete_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				deleteOrder(orderss.get(position).getOrder_id(),num);
			}
		});
		holder.examine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Toast.makeText(mContext, "此功能暂时未开通,期待下次更新", Toast.LENGTH_SHORT).show();
			}
		});
		return convertView;
	}
	//刪除訂單接口
	public void deleteOrder(String order_id,final int num){
		// The user id is read from the static field on MyApplication at the moment the delete is
		// requested.
		String uesr_id = MyApplication.userId;
		AsyncHttpClient client = new AsyncHttpClient();
		String url = MyApplication.URL+"user/delete_order/";
		RequestParams params = new RequestParams();
		params.put("order_id",order_id);
		params.put("user_id",uesr_id);
		client.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, String s) {
				// The host list is reloaded before the server's "info" message is shown.
				com.alibaba.fastjson.JSONObject rep = JSON.parseObject(s);
				((Order_Activity)mContext).getmessage("00"+ num);
				Toast.makeText(mContext, rep.getString("info").toString(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// parent is the nested goods list, so the item comes from GoodsAdapter.getItem and is an
		// OrderGoods.
		OrderGoods orderGoods = (OrderGoods) parent.getItemAtPosition(position);
		Bundle bundle = new Bundle();
		bundle.putString("goodsId", orderGoods.getGoods_id());
		Intent intent = new Intent(mContext, GoodsDetails.class);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}


	//訂單項的商品集合的适配器
	class GoodsAdapter extends BaseAdapter{
		List<OrderGoods> list;
		LayoutInflater inflater;
		ImageLoader imageLoader;
		public GoodsAdapter(Context context,List<OrderGoods> list){
			this.list = list;
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance();
		}
		@Override
		public int getCount() {
			// A null goods list yields zero rows, so an order without goods renders an empty
			// nested list.
			return list==null?0:list.size();
		}

		@Override
		public Object getItem(int position) {
			return (list!=null && position<list.size())?list.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GoodsHolder holder;
			if(convertView==null){
				convertView = inflater.inflate(R.layout.order_goods_item,parent,false);
				holder = new GoodsHolder();
				holder.goodsIcon = (ImageView) convertView.findViewById(R.id.goodsIcon);
				holder.goodsName = (TextView) convertView.findViewById(R.id.goodsName);
				holder.goodsNature = (TextView) convertView.findViewById(R.id.goodsNature);
				holder.goodsPrice = (TextView) convertView.findViewById(R.id.goodsPrice);
				holder.goodsNum = (TextView) convertView.findViewById(R.id.goodsNum);
				convertView.setTag(holder);
			}else{
				holder =( GoodsHolder) convertView.getTag();
			}
			if(position<list.size()){
				// The image URL is MyApplication.URLimg followed by goods_face, loaded with the
				// display options from MyCache.cache().
				imageLoader.displayImage(MyApplication.URLimg+list.get(position).getGoods_face(),holder.goodsIcon, MyCache.cache());
				holder.goodsName.setText(list.get(position).getGoods_name());
				// Only the first spec entry is shown, as "top:child"; for example, top "Color" and
				// child "Red" give "Color:Red".
				if(list.get(position).getSpec_value() ==null || list.get(position).getSpec_value().size()==0 ){
					holder.goodsNature.setText("");
				}else {
					holder.goodsNature.setText(list.get(position).getSpec_value().get(0).getTop_name()+":"+list.get(position).getSpec_value().get(0).getChild_name());
				}
				holder.goodsPrice.setText("￥"+list.get(position).getGoods_price_true());
				// A missing count is shown as "x0" instead of "xnull".
				if(list.get(position).getGoods_num()!=null){
					holder.goodsNum.setText("x"+list.get(position).getGoods_num());
				}else{
					holder.goodsNum.setText("x0");
				}
			}
			return convertView;
		}
		/**
		 * Caches the five views of a goods row so that recycled rows skip findViewById.
		 */
		class GoodsHolder{
			ImageView goodsIcon;
			TextView goodsName;
			TextView goodsNature;
			TextView goodsPrice;
			TextView goodsNum;
		}
	}
	/*
		缓存
	 */
	class ViewHolder{
		/**
		 * Caches the views of an order row, including the nested goods list, for reuse when rows
		 * are recycled.
		 */
		TextView delay_payment,shop_number,total_price,payment,examine,delete_order,comment;
		MyListView goodsListview;
	}
}

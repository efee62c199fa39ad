/*
 * Binds cart rows held as HashMaps keyed by names such as goods_name, goods_price and goods_stock,
 * and forwards row events to a host listener registered with setOnCheckedChanged. Checkbox changes
 * go to getChoiceData. Taps on the edit label flip one edit flag shared by all rows and go to
 * onEditToggled. Taps on the name or picture open GoodsDetails with the row's goods_id. The delete
 * button removes the row from the same list object the host passed in and redraws, with no host
 * callback. The listener must be set before any checkbox change or edit tap, since both call it
 * directly.
 */
package com.miratia.duoshibao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.activity.GoodsDetails;
import com.miratia.duoshibao.myapplication.MyApplication;
import com.miratia.duoshibao.tool.MyCache;

import java.util.ArrayList;
import java.util.HashMap;

public class Adapter_ListView_cart extends BaseAdapter{
	private ArrayList<HashMap<String, Object>> arrayList=new ArrayList<HashMap<String, Object>>();
	int s=-1;
	/**
	 * The whole adapter has a single edit flag, so a tap on any row flips it. The value sent for
	 * one row therefore depends on taps made on other rows.
	 */
	Boolean isbianji=false;
	int ss=0;
	private Context context;
	/**
	 * Leaves the list empty and imageLoader unset. getView then binds no data, because the list
	 * size is 0.
	 */
	public Adapter_ListView_cart(Context context)
	{
		this.context=context;
	}
		ImageLoader imageLoader;
		public Adapter_ListView_cart(Context context,ArrayList<HashMap<String,Object>> arrayList){
		this.context=context;
		this.arrayList=arrayList;
		imageLoader=ImageLoader.getInstance();
		
	}
	@Override
	public int getCount() {
		
		// Returns the list size; an empty list gives 0 on either branch.
		return arrayList!=null&&arrayList.size()==0?0:arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are not exposed through getItem or getItemId; callers read the HashMap list
		// directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView( int position, View currentView, ViewGroup parent) {
		final HolderView holderView;
		if(currentView==null)
		{
			holderView = new HolderView();
			currentView = LayoutInflater.from(context).inflate(R.layout.adapter_listview_cart,parent, false);
			holderView.tv_num = (TextView) currentView.findViewById(R.id.tv_num);
			holderView.tv_price = (TextView) currentView.findViewById(R.id.tv_price);
			holderView.tv_bianji = (TextView) currentView.findViewById(R.id.tv_bianji);
			holderView.tv_name = (TextView) currentView.findViewById(R.id.tv_name);
			holderView.bt = (Button)currentView.findViewById(R.id.btnDelete);
			holderView.tv_type_color = (TextView) currentView.findViewById(R.id.tv_type_color);
			holderView.iv_adapter_list_pic = (ImageView) currentView.findViewById(R.id.iv_adapter_list_pic);
			holderView.cb_choice = (CheckBox) currentView.findViewById(R.id.cb_choice);
			holderView.pop_add = (TextView)currentView.findViewById(R.id.pop_add);
			holderView.pop_reduce = (TextView)currentView.findViewById(R.id.pop_reduce);
			holderView.ll_num = (LinearLayout)currentView.findViewById(R.id.ll_num);
			currentView.setTag(holderView);
		}else
		{
			holderView = (HolderView) currentView.getTag();
		}
		// Skips binding when the list is empty, which also keeps the unset imageLoader of the
		// one-argument constructor from being used.
		if (arrayList.size()!=0) {
			holderView.tv_num.setText("x"+arrayList.get(position).get("goods_number"));
			holderView.tv_price.setText("￥"+arrayList.get(position).get("goods_price"));
			holderView.tv_name.setText(arrayList.get(position).get("goods_name").toString());
			// goods_attr_two is optional. With it, the label shows both attributes separated by
			// three spaces; without it, only goods_attr_one. goods_attr_one itself must be
			// present, because toString is called on it.
			if (arrayList.get(position).get("goods_attr_two")!=null) {
			holderView.tv_type_color.setText(arrayList.get(position).get("goods_attr_one").toString()+"   "+arrayList.get(position).get("goods_attr_two").toString());
			}else{
				holderView.tv_type_color.setText(arrayList.get(position).get("goods_attr_one").toString());
			}
			imageLoader.displayImage(MyApplication.URLimg+arrayList.get(position).get("goods_face").toString(), holderView.iv_adapter_list_pic, MyCache.cache());
			// The checkbox shows the row's "choice", set while no listener is attached.
			holderView.cb_choice.setOnCheckedChangeListener(null);
			// Detaching first matters for recycled rows: otherwise the listener from the previous
			// bind would report this programmatic change for the position it was bound to. A
			// missing or non-Boolean "choice" counts as unchecked.
			holderView.cb_choice.setChecked(Boolean.TRUE.equals(arrayList.get(position).get("choice")));
			holderView.cb_choice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean choice) {
					// Only reports the change; the adapter itself does not write the new state
					// back into the row's "choice" entry.
					listener.getChoiceData(position, choice);
				}
			});
			holderView.tv_name.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent go=new Intent(context, GoodsDetails.class);
					go.putExtra("goodsId", arrayList.get(position).get("goods_id").toString());
					context.startActivity(go);
				}
			});
			holderView.iv_adapter_list_pic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent go=new Intent(context, GoodsDetails.class);
					go.putExtra("goodsId", arrayList.get(position).get("goods_id").toString());
					context.startActivity(go);
				}
			});
			holderView.tv_bianji.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (isbianji==false) {
					isbianji=true;
					}else{
						isbianji=false;
					}
					// goods_stock must be a numeric string, or Integer.parseInt throws
					// NumberFormatException, and by then the edit flag has already been flipped.
					int number=Integer.parseInt(arrayList.get(position).get("goods_stock").toString());
					listener.onEditToggled(position, isbianji,arrayList,number);
				}
			});
			
			holderView.bt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						// Removes at the position captured when this row was bound. For example,
						// removing index 1 from three rows leaves two, and notifyDataSetChanged
						// rebinds the remaining rows with fresh positions. Removal is local only.
						arrayList.remove(position);
						Adapter_ListView_cart.this.notifyDataSetChanged();
					}
			});
			
		}
		return currentView;
	}
	public class HolderView{
		private TextView tv_name,tv_price,tv_type_color,tv_num,pop_add,pop_reduce,tv_bianji,pop_num;
		private ImageView iv_adapter_list_pic;
		private CheckBox cb_choice;
		private Button bt;
		private LinearLayout ll_num;
	}
	private onCheckedChanged listener;
	
	public void setOnCheckedChanged(onCheckedChanged listener)
	{
		this.listener=listener;
	}
	/**
	 * Callbacks to the host: getChoiceData on a checkbox change, and onEditToggled on an edit tap
	 * with the new edit flag, the list and the row's stock count.
	 */
	public interface onCheckedChanged{
		public void getChoiceData(int position,boolean choice);
		public void onEditToggled(int position,boolean isbianji,ArrayList<HashMap<String, Object>> arrayList,int number);
	}
	
}

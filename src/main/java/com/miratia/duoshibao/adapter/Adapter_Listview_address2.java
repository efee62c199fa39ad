/*
 * Read-only list of shipping addresses showing consignee, phone and the joined city, district and
 * street, with no listeners and no server calls. getCount needs a non-null list, and getItem does
 * no bounds check.
 */
package com.miratia.duoshibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miratia.duoshibao.R;
import com.miratia.duoshibao.bean.Ship_address;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Listview_address2 extends BaseAdapter {
	
	private List<Ship_address> addresses =new ArrayList<Ship_address>();
	LayoutInflater inflater; 
	boolean is=false;
private Context context;
	public Adapter_Listview_address2(Context context,List<Ship_address> list) {
		addresses = list;
		inflater = LayoutInflater.from(context);
		this.context=context;
		
	}
	@Override
	public int getCount() {
		return addresses.size()>0?addresses.size():0;
	}
	@Override
	public Object getItem(int position) {
		return addresses.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.history_listview_items2,
					parent, false);
			holder.tv_consignee = (TextView) convertView.findViewById(R.id.icon);
			holder.tv_tel = (TextView) convertView.findViewById(R.id.tel);
			holder.tv_address = (TextView) convertView.findViewById(R.id.msg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_consignee.setText(addresses.get(position).getConsignee());
		holder.tv_tel.setText(addresses.get(position).getMobile());
		// The parts are joined with no separator, e.g. city "A", district "B" and address "C" give
		// "ABC".
		holder.tv_address.setText(addresses.get(position).getSelcity()+addresses.get(position).getSeldistrict()+addresses.get(position).getAddress());
		// is ends up holding the flag of the last row bound. A null df_address leaves the previous
		// value, and a non-numeric one makes parseInt throw NumberFormatException.
		if(addresses.get(position).getDf_address()!=null)
		{
			int i = Integer.parseInt(addresses.get(position).getDf_address());
			if(i==1){
				is=true;
			}
			else
			{
				is=false;
			}
		}
		return convertView;
	}
	class ViewHolder {
		TextView tv_consignee, tv_tel, tv_address;
		
	}
   
}

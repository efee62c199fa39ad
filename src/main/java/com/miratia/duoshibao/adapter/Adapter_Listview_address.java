/*
 * Lists shipping addresses and lets the user switch the default, delete an address, or open
 * Add_addrActivity to edit it. Switching and deleting post MyApplication.userId with the address
 * id through changeAddress and deleteAddress. On status "100", both call getMessage on the host,
 * so the context must be a Ship_AdressActivity, as both handlers and the edit tap cast it.
 * defaultIndex is the only local record of the default, and it is updated before the server
 * replies.
 */
package com.miratia.duoshibao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.activity.Add_addrActivity;
import com.miratia.duoshibao.activity.Ship_AdressActivity;
import com.miratia.duoshibao.bean.Ship_address;
import com.miratia.duoshibao.myapplication.MyApplication;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * Address list in which exactly one row, the default at defaultIndex, shows as checked. Checking another
 * row makes it the default locally and on the server.
 */
public class Adapter_Listview_address extends BaseAdapter {
	
	private List<Ship_address> addresses;
	LayoutInflater inflater; 
	private Context context;
	public int defaultIndex=0;
	public int retemp=0;
	boolean is=false;
	List<Integer> isChecks;
	public Adapter_Listview_address(Context context,List<Ship_address> list,int defaultIndex,List<Integer> isChecks) {
		addresses = list;
		inflater = LayoutInflater.from(context);
		this.context=context;
		this.defaultIndex=defaultIndex;
		this.isChecks=isChecks;
	}
	@Override
	public int getCount() {
		// addresses must be non-null here; getItem checks for null, but this method does not.
		return addresses.size()>0?addresses.size():0;
	}
	@Override
	public Object getItem(int position) {
		return addresses!=null&&position<addresses.size()?addresses.get(position):null;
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
			convertView = inflater.inflate(R.layout.history_listview_items,
					parent, false);
			holder.tv_consignee = (TextView) convertView.findViewById(R.id.icon);
			holder.tv_tel = (TextView) convertView.findViewById(R.id.tel);
			holder.tv_address = (TextView) convertView.findViewById(R.id.msg);
			holder.tv_edit = (TextView) convertView.findViewById(R.id.compile);
			holder.tv_delete = (TextView) convertView.findViewById(R.id.deletejilu);
			holder.box=(CheckBox)convertView.findViewById(R.id.cb1);
			// holder.position is rewritten on every bind, new or recycled. The listeners below
			// read it through holder1 at tap time, so they act on the row currently shown, not the
			// one first inflated.
			holder.position=position;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.position=position;
		}
		if(position<addresses.size()){
			holder.tv_consignee.setText(addresses.get(position).getConsignee());
			holder.tv_tel.setText(addresses.get(position).getMobile());
			holder.tv_address.setText(addresses.get(position).getSelcity()+addresses.get(position).getSeldistrict()+addresses.get(position).getAddress());
			// The checked state depends on defaultIndex alone, not on each address's df_address
			// value.
			if(holder.position==defaultIndex){
				 holder.box.setChecked(true);
			}else{
				 holder.box.setChecked(false);
			}
			
		}
		// Anonymous classes can capture only final or effectively final locals, and holder is
		// assigned in two branches, hence this final copy.
		final ViewHolder holder1 = holder;
		holder.tv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteAddress(addresses.get(holder1.position).getAddress_id(), holder1.position);
			}
		});
		
		// The listener is replaced on each bind. Calling setChecked above while the previous
		// bind's listener is still attached does no harm: true is set only on the default row,
		// which the guard skips, and false is ignored.
		holder.box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// For example, switching the default from row 0 to row 2 sets row 2's df_address
				// to "1" and row 0's to "0", sets defaultIndex to 2, then posts the change. Row
				// 0's checkbox stays checked until its view is bound again.
				if(isChecked&&holder1.position!=defaultIndex){
					 
					addresses.get(holder1.position).setDf_address("1");
					addresses.get(defaultIndex).setDf_address("0");
					 defaultIndex=holder1.position;
					 changeAddress(addresses.get(holder1.position).getAddress_id());
				}
			}});
		
		holder.tv_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						context,
						Add_addrActivity.class);
				intent.putExtra("page", 1);
				intent.putExtra("personName", addresses.get(holder1.position).getConsignee());
				intent.putExtra("phone", addresses.get(holder1.position).getMobile());
				intent.putExtra("cityId", addresses.get(holder1.position).getCity());
				intent.putExtra("districtId", addresses.get(holder1.position).getDistrict());
				intent.putExtra("address", addresses.get(holder1.position).getAddress());
				intent.putExtra("cityName", addresses.get(holder1.position).getSelcity());
				intent.putExtra("districtName", addresses.get(holder1.position).getSeldistrict());
				intent.putExtra("address_id", addresses.get(holder1.position).getAddress_id());
				// Tells the editor whether this address is the current default.
				intent.putExtra("ischecked", holder1.position == defaultIndex);
				((Ship_AdressActivity) context).startActivityForResult(intent, Ship_AdressActivity.REQUEST_CODE);
			}
		});
		return convertView;
	}
	class ViewHolder {
		TextView tv_consignee, tv_tel, tv_address,tv_edit,tv_delete;
		CheckBox box;
		int position;
	}
	
	
	public void changeAddress(String address_id){

		AsyncHttpClient client = new AsyncHttpClient();
		String Url=MyApplication.URL + "user/change_address_one/";
		RequestParams params = new RequestParams();
		params.put("user_id",MyApplication.userId.toString().trim());
		params.put("address_id",address_id);
		client.post(Url, params,
				new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// A status other than "100" gets no message and no refresh; a network failure
				// shows a fixed toast instead.
				JSONObject object=JSON.parseObject(responseString);
				if (object.getString("status").toString().trim().equals("100")) {
					Toast.makeText(context, object.getString("info"), Toast.LENGTH_SHORT).show();
					((Ship_AdressActivity)context).getMessage();
				} 

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Toast.makeText(context,"更改失败", Toast.LENGTH_SHORT).show();
			}

		});

	}

	public void deleteAddress(String addressId,final int position){

		AsyncHttpClient client = new AsyncHttpClient();
		String url=MyApplication.URL+"user/delete_address";
		RequestParams params = new RequestParams();
		params.setContentEncoding("utf-8");
		params.add("user_id", MyApplication.userId.toString());
		params.add("address_id", addressId);
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					org.json.JSONObject rep = new org.json.JSONObject(responseString);
					// getString throws JSONException when status or info is missing. That, like a
					// non-JSON body, is only printed and nothing else happens.
					String code=rep.getString("status");
					String str=rep.getString("info");
					if (code.equals("100")) {
						Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
						// Removes by the position captured when the row was tapped, then calls the
						// host's getMessage. This method itself does not call
						// notifyDataSetChanged.
						addresses.remove(position);
						((Ship_AdressActivity)context).getMessage();
					}else {
						Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(context, "网络链接失败", Toast.LENGTH_SHORT).show();
			}
		});

	}    
}

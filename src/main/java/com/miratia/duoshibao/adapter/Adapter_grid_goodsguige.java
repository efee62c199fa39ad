/*
 * Shows the options of one spec group as a grid of buttons. A tap is reported to a registered
 * onCheckedChanged listener with the option's name, child id and position, plus the group index
 * given at construction. The tapped position is stored in selection and the grid is redrawn, so
 * only that button gets the orange background and the rest turn white. getgoodsmsgkucun separately
 * posts up to three chosen spec values with the goods id to the server.
 */
package com.miratia.duoshibao.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.bean.Goods_guige;
import com.miratia.duoshibao.myapplication.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class Adapter_grid_goodsguige extends BaseAdapter {
	private Context context;
	private List<Goods_guige.Menu> list;
	private onCheckedChanged listener;
	String goodsid = null;
	int groupIndex = 0;
	int groupCount = 0;
	/**
	 * Starts at 10000, which no position matches while the list has fewer items, so no button is
	 * highlighted until the first tap.
	 */
	int selection = 10000;
	String s="0";
	String s1="0";
	String s2="0";
	public Adapter_grid_goodsguige(Context context,
			List<Goods_guige.Menu> list, String goodsid,int groupIndex ,int groupCount) {
		this.context = context;
		this.list = list;
		this.goodsid = goodsid;	
		this.groupIndex = groupIndex;
		this.groupCount = groupCount;
		
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View currentView, ViewGroup parent) {
		HolderView holderView;
		if (currentView == null) {
			holderView = new HolderView();
			currentView = LayoutInflater.from(context).inflate(
					R.layout.adapter_grid_search_item, parent, false);
			holderView.button = (Button) currentView
					.findViewById(R.id.bt_search);
			currentView.setTag(holderView);
		} else {
			holderView = (HolderView) currentView.getTag();
		}
		if(position==0){
			holderView.button.setBackgroundResource(R.color.orange);
		}else{
			holderView.button.setBackgroundResource(R.color.white);	
		}
		holderView.button.setText(list.get(position).getMenuname());
		holderView.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 // listener must be set through setOnCheckedChanged before any tap, or this
				 // throws. The groupIndex passed in the constructor is sent with the choice.
				 listener.getChoiceData(
				list.get(position).getMenuname(),
				list.get(position).getChildId(), position,groupIndex);
				// Stored before notifyDataSetChanged so the redraw compares every position against
				// the new choice. For example, tapping the third button sets 2, and only position
				// 2 comes out orange.
				selection = position;
				notifyDataSetChanged();
			}
		});
		 // Runs after the position 0 branch above and sets the background again on every bind, so
		 // it decides each button's final colour.
		 if (selection ==position) {
	            holderView.button.setBackgroundResource(R.color.orange);
	        }else{
	        	holderView.button.setBackgroundResource(R.color.white);
	        } 
		
		return currentView;
	}

	public class HolderView {
		private Button button;
	}

	public void setOnCheckedChanged(onCheckedChanged listener) {
		this.listener = listener;
	}

	public interface onCheckedChanged {
		void getChoiceData(String menuname, String childId, int position,int groupIndex);

	    public void getChoiceData1(int f, boolean state,ArrayList<HashMap<String, Object>> lst);
	}
	public void getgoodsmsgkucun(String specOne,String specTwo,String specThree) {
		// Sends spec_one, spec_two, spec_three and goods_id as form fields; goodsid comes from the
		// constructor.
		AsyncHttpClient asynHttpClient = new AsyncHttpClient();
		String geturl = MyApplication.URL + "goods/get_spec_priceandkucun/";
		RequestParams params = new RequestParams();
		params.add("spec_one", specOne);
		params.add("goods_id", goodsid);
		params.add("spec_two", specTwo);
		params.add("spec_three", specThree);
		asynHttpClient.post(geturl, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// Logs the raw response under the tag TT before parsing it as a JSON object.
				Log.i("TT", "接口数据="+responseString+"");
				JSON.parseObject(responseString).getJSONObject("date");
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				
			}
		});

	}
}

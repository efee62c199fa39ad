/*
 * Shows one category of messages received through the "name" and "list" extras in a ListView.
 * Tapping an item sets its type to "已读" in this list, refreshes the rows and opens MessageRead
 * with that item's message_id. A missing message_id shows an error toast instead.
 */
package com.miratia.duoshibao.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miratia.duoshibao.R;
import com.miratia.duoshibao.bean.Messages;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表信息
 */
public class MessageList extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	TextView name;
	List<Messages> list = new ArrayList<Messages>();
	ListView listView;
	MessageAdapter adapter;

	@Override
	public void initView() {
		setContentView(R.layout.message_list);
		name = (TextView) findViewById(R.id.name);
		listView = (ListView) findViewById(R.id.list);
		findViewById(R.id.back).setOnClickListener(this);
		// Without the extras, the title is left as the layout sets it and the list stays an empty
		// ArrayList.
		if(getIntent()!=null&&getIntent().hasExtra("name")){
			name.setText(getIntent().getStringExtra("name"));
			list = (List<Messages>) getIntent().getSerializableExtra("list");
		}
		
		// The adapter is built after the extra replaces list, so it holds the same list instance
		// that onItemClick updates.
		adapter = new MessageAdapter(MessageList.this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void loadData() {
		
	}

	@Override
	public void onNetworkChange(boolean isNetworkEnable, int networkType,
			int networkSubType, String netWorkTypeName) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		}
		
	}

	class MessageAdapter extends BaseAdapter{
		List<Messages> list;
		LayoutInflater inflater;
		

		public MessageAdapter(Context context, List<Messages> list2) {
			super();
			list = list2;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for a position past the end instead of throwing.
			return list != null && position < list.size() ? list.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Hodler hodler;
			// Inflates a row only when none is recycled and caches its four TextViews in the tag,
			// so scrolling reuses them without new lookups.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.message_list_item, parent,false);
				hodler = new Hodler();
				hodler.title = (TextView) convertView.findViewById(R.id.title);
				hodler.time = (TextView) convertView.findViewById(R.id.time);
				hodler.type = (TextView) convertView.findViewById(R.id.type);
				hodler.isRead = (TextView) convertView.findViewById(R.id.isRead);
				convertView.setTag(hodler);
			}else{
				hodler = (Hodler) convertView.getTag();
			}
			if(position<list.size()){
				hodler.title.setText(list.get(position).getMessage_title());
				hodler.time.setText(list.get(position).getAdd_time());
				hodler.isRead.setText(list.get(position).getMessage_type());
				// The label is the sender name plus "消息"; for example "系统" becomes "系统消息".
				hodler.type.setText(list.get(position).getFrom_user_name() + "消息");
			}
			return convertView;
		}
		
		class Hodler{
			TextView
			time,type,title,isRead;
		}

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// getItemAtPosition asks the adapter's getItem for the message at this position.
		Messages messages = (Messages) parent.getItemAtPosition(position);
		if(messages.getMessage_id()!=null){
			// Changes the type only in this screen's list, and notifyDataSetChanged redraws the
			// isRead text.
			list.get(position).setMessage_type("已读");
			adapter.notifyDataSetChanged();
			Intent intent = new Intent(MessageList.this,MessageRead.class);
			intent.putExtra("message_id", messages.getMessage_id());
			startActivity(intent);
		}else{
			showToast("系统错误");
		}
	}
	
	
	
}

/*
 * Fetches the user's messages and sorts them into three categories by the trimmed sender name.
 * Names equal to "系统" go to the system list, names equal to "积分" go to the points list, and every
 * other name goes to the notification list. Each category row shows an unread dot, a time and a
 * text, all chosen from the last message in that list. Tapping a non-empty row resets it to the
 * read state on screen and opens MessageList with that category's list and title.
 */
package com.miratia.duoshibao.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.bean.Messages;
import com.miratia.duoshibao.myapplication.MyApplication;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 消息页面
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {

	ImageView
	iv1,iv2,iv3;
	TextView
	content1,content2,content3,time1,time2,time3;
	/**
	 * The three lists are filled by showdata and passed whole to MessageList when their row is
	 * tapped.
	 */
	List<Messages> integral = new ArrayList<Messages>(); //积分
	List<Messages> system = new ArrayList<Messages>();//系统
	List<Messages> notification = new ArrayList<Messages>();//通知
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式 
	/**
	 * Captured once in initView; every row that shows the "no new messages" state uses this open
	 * time.
	 */
	String time = null;//当前时间
	JSONArray  array;

	@Override
	public void initView() {
		setContentView(R.layout.message);
		iv1 = (ImageView) findViewById(R.id.iv1);//信息的状态显示点
		iv2 = (ImageView) findViewById(R.id.iv2);//信息的状态显示点
		iv3 = (ImageView) findViewById(R.id.iv3);//信息的状态显示点
		content1 = (TextView) findViewById(R.id.content1);//积分信息内容
		content2 = (TextView) findViewById(R.id.content2);//系统信息内容
		content3 = (TextView) findViewById(R.id.content3);//通知信息内容
		time1 = (TextView) findViewById(R.id.time1);//消息发送的时间
		time2 = (TextView) findViewById(R.id.time2);//消息发送的时间
		time3 = (TextView) findViewById(R.id.time3);//消息发送的时间
		
		findViewById(R.id.rl1).setOnClickListener(this);
		findViewById(R.id.rl2).setOnClickListener(this);
		findViewById(R.id.rl3).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		time = df.format(new Date());
	}

	@Override
	public void loadData() {
		getData();
	}

	@Override
	public void onNetworkChange(boolean isNetworkEnable, int networkType,
			int networkSubType, String netWorkTypeName) {

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.rl1:
			// A row opens the list only when its category has messages; otherwise it shows a toast
			// and intent stays null.
			if(integral.size()!=0&&integral!=null){
				// Marks the row read only on this screen; no request is sent to the server here.
				iv1.setVisibility(View.GONE);//已读
				time1.setText(time);//时间
				content1.setText("暂时没有新的积分消息");//信息内容
				intent = new Intent(MessageActivity.this,MessageList.class);
				intent.putExtra("name", "积分消息");//标题
				// ArrayList is Serializable, but writing the extra also requires each Messages
				// element to be serializable.
				intent.putExtra("list", (Serializable)integral);//积分消息的列表内容
			}else{
				showToast("没有积分消息");
			}
			break;
		case R.id.rl2:
			if(system.size()!=0&&system!=null){
				iv2.setVisibility(View.GONE);//已读
				time2.setText(time);//时间
				content2.setText("暂时没有新的系统消息");//信息内容
				intent = new Intent(MessageActivity.this,MessageList.class);
				intent.putExtra("name", "系统消息");//标题
				intent.putExtra("list", (Serializable)system);//系统消息的列表内容
			}else{
				showToast("没有系统消息");
			}
			break;
		case R.id.rl3:
			if(notification.size()!=0&&notification!=null){
				iv3.setVisibility(View.GONE);//已读
				time3.setText(time);
				content3.setText("暂时没有新的通知消息");//信息内容
				intent = new Intent(MessageActivity.this,MessageList.class);
				intent.putExtra("name", "通知消息");
				intent.putExtra("list", (Serializable)notification);
			}else{
				showToast("没有通知消息");
			}
			break;
		case R.id.back:
			finish();
			break;
		}
		// intent stays null for back and for empty categories, so in those cases no screen is
		// started.
		if(intent!=null){
			startActivity(intent);
		}
		
	}
	
	
	/**获取列表数据
	 * 
	 */
	public void getData(){
		AsyncHttpClient client =new AsyncHttpClient();
		String url = MyApplication.URL +  "user/get_shopmessage_list/";
		RequestParams params = new RequestParams();
		// userId comes from MyApplication and is set when a login succeeds.
		params.put("user_id", MyApplication.userId);
		client.post(url, params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				JSONObject object = JSON.parseObject(arg2);
				// When "date" is absent, array keeps its previous value, which is null before the
				// first successful fetch.
				if(object.getJSONArray("date")!=null){
					array = object.getJSONArray("date");
				}
				// Runs even when no array was read; showdata then shows the "no new messages"
				// toast.
				showdata();
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				showToast("消息获取失败");
			}
		});
	}
	
	/**处理
	 * 
	 */
	public void showdata(){
		if(array!=null&&array.size()!=0){
			
			for (int i = 0; i < array.size(); i++) {
				JSONObject object = (JSONObject) array.get(i);
				// fastjson maps each object's fields onto a Messages bean.
				Messages messages = JSONObject.toJavaObject(object,Messages.class);
				// The name is trimmed before the comparison, so "系统 " with a trailing space still
				// counts as a system message.
				if(messages.getFrom_user_name().trim().equals("系统")){
					system.add(messages);
				}else if(messages.getFrom_user_name().trim().equals("积分")){
					integral.add(messages);
				}else{
					notification.add(messages);
				}
			}
			
			//系统
			if(system.size()>0&&system.get(system.size()-1).getMessage_type().trim().equals("未读")){
				iv2.setVisibility(View.VISIBLE);//未读
				time2.setText(system.get(system.size()-1).getAdd_time());
				content2.setText("你有新的系统消息，请注意查收");
			}else{
				iv2.setVisibility(View.GONE);//已读
				time2.setText(time);//时间
				content2.setText("暂时没有新的系统消息");//信息内容
			}
			
			
			//积分
			if(integral.size()>0&&integral.get(integral.size()-1).getMessage_type().trim().equals("未读")){
				iv1.setVisibility(View.VISIBLE);//未读
				time1.setText(integral.get(integral.size()-1).getAdd_time());
				content1.setText("你有新的积分消息，请注意查收");
			}else{
				iv1.setVisibility(View.GONE);//已读
				time1.setText(time);//时间
				content1.setText("暂时没有新的积分消息");//信息内容
			}
			
			//通知消息
			if(notification.size()>0&&notification.get(notification.size()-1).getMessage_type().trim().equals("未读")){
				iv3.setVisibility(View.VISIBLE);//未读
				time3.setText(notification.get(notification.size()-1).getAdd_time());
				content3.setText("你有新的通知消息，请注意查收");
			}else{
				iv3.setVisibility(View.GONE);//已读
				time3.setText(time);//时间
				content3.setText("暂时没有新的通知消息");//信息内容
			}
		}else{
			showToast("没有新的消息");
		}
	}

}

/*
 * Shows the details of one message. The message_id extra read in initView is posted to the
 * message-info path when loadData runs. On success the title, content and time views are filled
 * from the response's "date" object.
 */
package com.miratia.duoshibao.activity;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.bean.Messages;
import com.miratia.duoshibao.myapplication.MyApplication;

import org.apache.http.Header;

/**
 * 詳細信息
 */
public class MessageRead extends BaseActivity {
	TextView title,content,time;
	String message_id;
	Messages messages = new Messages();
	
	@Override
	public void initView() {
		setContentView(R.layout.message_read);
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		time = (TextView) findViewById(R.id.time);
		// Without the extra, message_id stays null and getData still sends the request.
		if(getIntent()!=null&&getIntent().hasExtra("message_id")){
			message_id = getIntent().getStringExtra("message_id");
		}
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void loadData() {
		getData();
	}

	@Override
	public void onNetworkChange(boolean isNetworkEnable, int networkType,
			int networkSubType, String netWorkTypeName) {

	}
	
	/**获取消息详情
	 * 
	 */
	public void getData(){
		AsyncHttpClient client =new AsyncHttpClient();
		String url = MyApplication.URL +  "user/get_message_info/";
		RequestParams params = new RequestParams();
		params.put("message_id", message_id);
		client.post(url, params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				JSONObject object = JSON.parseObject(arg2);
				// When "date" is missing, the three views keep their previous text and no error is
				// shown.
				if(object.getJSONObject("date")!=null){
					JSONObject object2 = object.getJSONObject("date");
					// Replaces the bean made at construction with the parsed one; its fields come
					// straight from the JSON keys.
					messages = JSONObject.toJavaObject(object2,Messages.class);
					title.setText(messages.getMessage_title());
					content.setText(messages.getMessage_content());
					time.setText(messages.getAdd_time());
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				showToast("数据获取失败");
			}
		});
	}

}

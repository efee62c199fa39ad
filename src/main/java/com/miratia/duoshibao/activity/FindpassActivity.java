/*
 * First step of password recovery: the user enters a phone number, asks the server for a
 * verification code, and types that code to continue. getcode posts the number to get_mobile_code.
 * On status "100" it keeps the code returned in "date" and starts a countdown on the get-code
 * button. The next button compares the typed code with that kept code locally. On a match it
 * passes the phone number to Findpass1Activity under "phone".
 */
package com.miratia.duoshibao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.myapplication.MyApplication;
import com.miratia.duoshibao.tool.TimeCountUtil;

import org.apache.http.Header;

public class FindpassActivity extends BaseActivity{
	EditText ed, ed1;
	Button bt, bt1,btlogin;
	TextView tv;
	/**
	 * code holds the code sent by the server and code1 holds the status of the last reply.
	 * Starting both at "" lets equals be called before any reply arrives.
	 */
	String code = "", code1 = "";

	@Override
	public void onNetworkChange(boolean isAvailable, int type, int subType,
			String name) {
		
	}

	@Override
	public void initView() {
		setContentView(R.layout.findpass_layout);
		inUI();
	}

	@Override
	public void loadData() {

	}
	public void inUI() {
		findViewById(R.id.iv_collect).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ed = (EditText) findViewById(R.id.findpass_ed);
		ed1 = (EditText) findViewById(R.id.findpass_ed1);

		bt = (Button) findViewById(R.id.bt_getcode);

		bt1 = (Button) findViewById(R.id.bt_next);

		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// get_text never returns null, so the empty-string test is what stops a request
				// with no number.
				if (get_text(ed) == null || get_text(ed).equals("")) {
					Toast.makeText(FindpassActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
				} else {
					getcode();
				}
			}
		});

		bt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// an empty code means none has been received yet
				if (!code.equals("") && code.equals(get_text(ed1))) {
					Intent in = new Intent(FindpassActivity.this,
							Findpass1Activity.class);
					Bundle bundle = new Bundle();
					// The number is read from the field at this moment, so editing it after the
					// code arrived sends the new number on.
					bundle.putString("phone", get_text(ed));
					in.putExtras(bundle);
					startActivity(in);
				} else {
					Toast.makeText(FindpassActivity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public String get_text(EditText edit) {
		String str = edit.getText().toString();
		return str.trim();
	}

	public void getcode() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = MyApplication.URL + "user/get_mobile_code/mobile_p";
		RequestParams params = new RequestParams();
		params.setContentEncoding("utf-8");
		params.add("mobile_phone", get_text(ed));
		client.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Toast.makeText(FindpassActivity.this, "服务器断开连接", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				JSONObject rep = JSON.parseObject(arg2);
				code1 = rep.getString("status");
				if (rep.getString("status").equals("100")) {
					TimeCountUtil timeCountUtil = new TimeCountUtil(
							FindpassActivity.this, 60000L, 1000L, bt);
					timeCountUtil.start();
					Toast.makeText(FindpassActivity.this, rep.getString("info"), Toast.LENGTH_SHORT).show();
					// The code is kept only in memory on this screen; a failed or non-"100" reply
					// leaves any earlier code in place.
					code = rep.getString("date");
				} else {
					Toast.makeText(FindpassActivity.this, rep.getString("info"), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}

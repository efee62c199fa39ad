/*
 * Resets the password with an SMS code. The code button posts the phone number; when the status is
 * "100", the code the server returns is kept in code and the button starts a 60-second countdown.
 * Submit checks that both password fields are filled and that the typed code equals the kept one,
 * then posts the passwords, phone and user id. On status "100" it removes the saved login and
 * opens LoginActivity. inview runs from loadData and looks up views in the layout set by initView,
 * so it relies on initView having run first.
 */
package com.miratia.duoshibao.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class ChangepassActivity extends BaseActivity {
	ImageView back;
	EditText ed,ed1,ed_phone,ed_code;
	Button bt,codebutton;
	/**
	 * The code from the last successful code request, taken from "date". It stays null until a
	 * request succeeds, so submit is refused before that.
	 */
	String code;
	@Override
	public void initView() {
		setContentView(R.layout.activity_change_pass);
	}
	@Override
	public void loadData() {
		inview();
	}
	void inview() {
		back=(ImageView)findViewById(R.id.iv_collect);
		ed=(EditText)findViewById(R.id.change_edt);
		ed_phone=(EditText)findViewById(R.id.change_edt3);
		ed1=(EditText)findViewById(R.id.change_edt1);
		ed_code=(EditText)findViewById(R.id.change_edt2);
		bt=(Button)findViewById(R.id.btchange);
		codebutton=(Button)findViewById(R.id.code_bt);
		this.bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// get_text never returns null, so in effect these check for empty fields. The two
				// passwords are not compared here; both are sent to the server.
				if (get_text(ed)==null||get_text(ed1)==null||get_text(ed).equals("")||get_text(ed1).equals("")) {
					Toast.makeText(ChangepassActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
					
				}else if (get_text(ed_code).equals("")||get_text(ed_code)==null||code==null||!code.equals(get_text(ed_code))) {
					Toast.makeText(ChangepassActivity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
				}else {
					updatePassword();
					// Submit stays disabled until one of updatePassword's callbacks enables it
					// again, which blocks repeat posts while a request is pending.
					bt.setClickable(false);
				}
			}
		});
		this.codebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (get_text(ed_phone)==null||get_text(ed_phone).equals("")) {
					Toast.makeText(ChangepassActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				}else {
					getcode();
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ChangepassActivity.this.finish();
			}
		});
	}
	public String get_text(EditText edit) {
		String text = edit.getText().toString();
		// Trimming lets " 1234 " match a stored "1234" and turns a field holding only spaces into
		// "".
		return text.trim();
	}
	
	@Override
	public void onNetworkChange(boolean isAvailable, int type, int subType,
			String name) {
		
	}
	public void updatePassword() {
		AsyncHttpClient client = new AsyncHttpClient();
		final String url = MyApplication.URL + "user/update_password/";
		RequestParams params = new RequestParams();
		// The user id comes from the app-wide MyApplication.userId, not from this screen.
		params.add("user_id", MyApplication.userId);
		params.add("password",get_text(ed));
		params.add("confirm_password", get_text(ed1));
		params.add("mobile_phone", get_text(ed_phone));
		Log.i("TT", "user_id+" + MyApplication.userId + " mobile_phone"+get_text(ed_phone));
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Toast.makeText(ChangepassActivity.this, "失败", Toast.LENGTH_SHORT).show();
				bt.setClickable(true);
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				JSONObject rep = JSON.parseObject(arg2);
				// Status "100" counts as success. The server's "info" text is shown in both
				// branches.
				if (rep.getString("status").equals("100")) {
					Toast.makeText(ChangepassActivity.this, rep.getString("info"), Toast.LENGTH_SHORT).show();
					
					// The saved "user" and "password" entries are removed from the "Save"
					// preferences. commit writes them synchronously before LoginActivity starts.
					SharedPreferences preferenceslogin = getSharedPreferences("Save", MODE_PRIVATE);
					SharedPreferences.Editor editor = preferenceslogin.edit();
					editor.remove("user");
					editor.remove("password");
					editor.commit();
					
					Intent intent = new Intent(ChangepassActivity.this,LoginActivity.class);
					startActivity(intent);
					finish();
				}else {
					Toast.makeText(ChangepassActivity.this, rep.getString("info"), Toast.LENGTH_SHORT).show();
				}
				bt.setClickable(true);
			}
		});// 响应
	}
	public void getcode() {
		AsyncHttpClient client = new AsyncHttpClient();
		// The phone number is sent UTF-8 encoded.
		final String url = MyApplication.URL + "user/get_mobile_code/mobile_p";
		RequestParams params = new RequestParams();
		params.setContentEncoding("utf-8");
		params.add("mobile_phone",get_text(ed_phone));
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Toast.makeText(ChangepassActivity.this, "服务器断开连接", Toast.LENGTH_SHORT).show();
				codebutton.setClickable(true);
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				JSONObject rep = JSON.parseObject(arg2);
				if (rep.getString("status").equals("100")) {
					// The countdown runs 60000 ms with a tick every 1000 ms and drives codebutton.
					TimeCountUtil timeCountUtil = new TimeCountUtil(ChangepassActivity.this, 60000L, 1000L, codebutton);
				  	timeCountUtil.start();
					Toast.makeText(ChangepassActivity.this, rep.getString("info"), Toast.LENGTH_SHORT).show();
					code=rep.getString("date");
					
					Log.i("TT", "验证码返回");
				}else {
					Toast.makeText(ChangepassActivity.this, rep.getString("info"), Toast.LENGTH_SHORT).show();
				}
				codebutton.setClickable(true);
			}
		});// 响应
	}
}

/*
 * Login screen that validates the account and password fields, posts them to the user_login
 * endpoint and, on status "100", fills MyApplication's static login state, saves the credentials
 * in the "Save" preferences, closes itself and opens Main. Other statuses show the server's "info"
 * message, and a transport failure shows a generic toast. The forgot-password link, the register
 * link and the back icon each start another activity.
 */
package com.miratia.duoshibao.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.interfaces.IBtnCallListener;
import com.miratia.duoshibao.myapplication.MyApplication;
import com.miratia.duoshibao.tool.Code;

import org.apache.http.Header;

public class LoginPresent extends BaseActivity implements OnClickListener {
	TextView tv;
	Button btlogin, bt, bt1;
	ImageView iv1;
	/**
	 * edt1 holds the password and is masked in initView; edt2 holds the account name. Both are
	 * read through get_text, which trims them.
	 */
	EditText edt1, edt2;
	ImageView yanzhengma_img;
	EditText yanzhengma_val;
	Code code;
	IBtnCallListener btnCallListener;
	@Override
	public void initView() {
		setContentView(R.layout.login_layout);
		/**
		 * 忘记密码
		 */
		tv = (TextView) findViewById(R.id.tv_backpass);
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginPresent.this, FindpassActivity.class);
				startActivity(intent);
			}
		});

		/**
		 * 注册
		 */
		findViewById(R.id.zhuce).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginPresent.this, ZhuceActivity.class);
				startActivity(intent);
			}
		});
		
		/**
		 * 登录
		 */
		btlogin = (Button) findViewById(R.id.btlogin);
		// edt1 and edt2 are looked up only later in initView, but this handler reads them only on
		// a click, after initView has finished.
		btlogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The account is validated first, then the password; text made only of spaces is
				// trimmed to "" and rejected.
				if (!get_text(edt2).equals("")) {
					if (!get_text(edt1).equals("")) {
						login();
					} else {
						Toast.makeText(LoginPresent.this, "密码不能为空", Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(LoginPresent.this, "账号不能为空", Toast.LENGTH_SHORT).show();
				}

			}
		});
		
		/**
		 * 返回界面
		 */
		iv1 = (ImageView) findViewById(R.id.iv_collect);
		iv1.setOnClickListener(this);

		
		edt1 = (EditText) findViewById(R.id.login_edt1);

		edt2 = (EditText) findViewById(R.id.login_edt);
		edt1.setTypeface(Typeface.SANS_SERIF);
		edt1.setTransformationMethod(new PasswordTransformationMethod());// 显示密文
	}

	@Override
	public void loadData() {

	}

	@Override
	public void onNetworkChange(boolean netWorkState, int netType, int netSubtype, String typeName) {

	}

	/**
	 * iv_collect is the only id handled: it starts Main and finishes this activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_collect:
			Intent intent1=new Intent(this,Main.class);
			startActivity(intent1);
			finish();
			break;
		}
	}

	/**
	 * 请求网络登录
	 */
	public void login() {

		AsyncHttpClient client = new AsyncHttpClient();
		String url = null;

		// Uri.encode escapes the account name because it is placed in the URL path; for example
		// "a/b" becomes "a%2Fb". The password is sent separately as a form parameter.
		url = MyApplication.URL + "user/user_login/username/" + Uri.encode(get_text(edt2));
		RequestParams params = new RequestParams();
		params.add("password", get_text(edt1));
		client.post(url, params, new TextHttpResponseHandler() {

			// Reached on a non-2xx status or when the request cannot complete; the user sees a
			// toast and can retry from the same form.
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				Toast.makeText(LoginPresent.this, "登录失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {

				JSONObject rep = JSON.parseObject(arg2);
				// Only status "100" counts as success; the profile fields are then read from the
				// "date" object.
				if (rep.getString("status").equals("100")) {

					JSONObject rep1 = rep.getJSONObject("date");
					String user_name = rep1.getString("user_name");
					String user_age = rep1.getString("age");
					String user_sex = rep1.getString("sex");
					// Setting login to 1 unlocks the shopping-cart tab in Main. The usermsg map
					// uses its own key names, such as "user_sex" for the server's "sex".
					MyApplication.login = 1;
					MyApplication.userId = rep1.getString("user_id");
					MyApplication.usermsg.put("user_name", user_name);
					MyApplication.usermsg.put("nick_name", rep1.getString("nick_name"));
					MyApplication.usermsg.put("user_age", user_age);
					MyApplication.usermsg.put("user_sex", user_sex);
					MyApplication.usermsg.put("user_phone", rep1.getString("mobile_phone"));
					MyApplication.usermsg.put("user_id", rep1.getString("user_id"));
					MyApplication.usermsg.put("user_email", rep1.getString("email"));
					MyApplication.usermsg.put("head_img", rep1.getString("head_img"));
					Toast.makeText(LoginPresent.this, "登录成功", Toast.LENGTH_SHORT).show();
					// The saved values come from the fields at the time of the reply, not from the
					// moment the request was sent.
					Save(get_text(edt2), get_text(edt1));
					finish();
					Intent intent = new Intent(LoginPresent.this, Main.class);
					// After finishing itself the screen starts Main, so a successful login lands
					// on the main tabs.
					startActivity(intent);

				} else {
					// For a non-success status the server's "info" string is shown and the form
					// stays open.
					Toast.makeText(LoginPresent.this, rep.getString("info"), Toast.LENGTH_SHORT).show();

				}
			}
		});
	}

	/**
	 * Stores the account and password under "user" and "password" in the private "Save" file;
	 * commit() is synchronous and overwrites earlier values.
	 */
	public void Save(String user, String password) {
		SharedPreferences mySharedPreferences = getSharedPreferences("Save", Activity.MODE_PRIVATE);
		// 实例化SharedPreferences.Editor对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("user", user);
		editor.putString("password", password);
		editor.commit();
	}

	/**
	 * 获取文字
	 * 
	 * @param edit 输入框
	 * @return 去掉首尾空白的文字
	 */
	public String get_text(EditText edit) {
		String text = edit.getText().toString().trim();
		return text.trim();
	}
}

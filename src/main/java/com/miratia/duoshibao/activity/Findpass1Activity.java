/*
 * Second step of password recovery: the user types a new password twice. Both entries go to
 * user/get_password/ together with the phone number that the previous step passed in under the
 * "phone" extra. The next button blocks empty input and disables itself while the request is
 * outstanding, and either callback turns it back on. Status "100" opens the final confirmation
 * screen, and every reply shows the server's info text.
 */
package com.miratia.duoshibao.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.method.PasswordTransformationMethod;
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

import org.apache.http.Header;

public class Findpass1Activity extends BaseActivity {
	EditText ed, ed1;
	Button bt, bt1, btlogin;
	TextView tv;
	String code, code1;

	@Override
	public void initView() {
		setContentView(R.layout.findpass1_layout);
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
		ed.setTypeface(Typeface.SANS_SERIF);
		ed.setTransformationMethod(new PasswordTransformationMethod());
		ed1.setTypeface(Typeface.SANS_SERIF);
		// Both fields are masked, so the typed characters are shown as dots.
		ed1.setTransformationMethod(new PasswordTransformationMethod());
		bt1 = (Button) findViewById(R.id.bt_next);
		bt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// get_text always returns a trimmed string, so input made only of spaces counts as
				// empty.
				if (get_text(ed1).equals("")
						|| get_text(ed1) == null
						|| get_text(ed).equals("")
						|| get_text(ed) == null) {
					Toast.makeText(Findpass1Activity.this, "密码不能为空", Toast.LENGTH_SHORT)
							.show();
				} else {
					resetPassword();
					// resetPassword only queues the request, so the button is already disabled
					// before any reply can re-enable it.
					bt1.setClickable(false);
				}

			}
		});
	}

	public String get_text(EditText edit) {
		String str = edit.getText().toString();
		return str.trim();
	}

	@Override
	public void onNetworkChange(boolean isAvailable, int type, int subType,
			String name) {

	}

	public void resetPassword() {
		// Throws if the activity was started without extras; FindpassActivity supplies "phone" in
		// a Bundle.
		String phone = getIntent().getExtras().getString("phone");
		AsyncHttpClient client = new AsyncHttpClient();
		String url = MyApplication.URL + "user/get_password/";
		RequestParams params = new RequestParams();
		params.setContentEncoding("utf-8");
		params.add("mobile_phone", phone);
		// Both entries are sent trimmed and as typed; no local check compares them.
		params.add("password", get_text(ed));
		params.add("confirm_password", get_text(ed1));
		client.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Toast.makeText(Findpass1Activity.this, "服务器断开连接", Toast.LENGTH_SHORT).show();
				bt1.setClickable(true);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				JSONObject rep = JSON.parseObject(arg2);
				if (rep.getString("status").equals("100")) {

					Intent in = new Intent(Findpass1Activity.this,
							Findpass2Activity.class);
					// This screen is not finished, so it stays on the back stack beneath
					// Findpass2Activity.
					startActivity(in);
					Toast.makeText(Findpass1Activity.this,
							rep.getString("info"), Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(Findpass1Activity.this,
							rep.getString("info"), Toast.LENGTH_SHORT).show();
				}
				bt1.setClickable(true);
			}
		});
	}
}

/*
 * Registers a new account from a phone number and password, gated by a verification code, then
 * logs straight in. getcode sends the phone number; on a success status it starts a 60-second
 * countdown on the code button and keeps the code the server returns. Pressing register compares
 * the typed code with that stored value locally before register posts the account. A success
 * status closes the screen and hands the phone number and password to autoLogin, which fills
 * MyApplication's static login fields and opens MainActivity.
 */
package com.miratia.duoshibao.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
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

public class ZhuceActivity extends BaseActivity implements View.OnClickListener  {
	ImageView iv1,iv2;
	Button bt,bt1;
	/**
	 * code holds the verification code returned by a successful getcode and stays empty until
	 * then; code1 keeps the last status string from getcode.
	 */
	String code="",code1="";
	/**
	 * et4 holds the phone number, et2 and et3 the password and its confirmation, et5 the typed
	 * code.
	 */
	EditText  et1,et2,et3,et4,et5;
	String User = "", UserPassword = "";
	@Override
	public void initView() {
		setContentView(R.layout.zhuce_layout);
		iv1=(ImageView)findViewById(R.id.iv_collect);
		iv1.setOnClickListener(this);
		et2=(EditText)findViewById(R.id.zhuce_ed1);
		et3=(EditText)findViewById(R.id.zhuce_ed2);
		et4=(EditText)findViewById(R.id.zhuce_ed);
		et5=(EditText)findViewById(R.id.zhuce_ed4);
		bt=(Button)findViewById(R.id.bt_getcode);
		bt1 = (Button) findViewById(R.id.bt_zhuce);
		bt1.setOnClickListener(this);
		
		
		bt.setOnClickListener(this);
		// mask both password fields
		et2.setTypeface(Typeface.SANS_SERIF);
        et2.setTransformationMethod(new PasswordTransformationMethod());
        et3.setTypeface(Typeface.SANS_SERIF);
        et3.setTransformationMethod(new PasswordTransformationMethod());
		
	}
	
	@Override
	public void loadData() {
		
	}
	@Override
	public void onNetworkChange(boolean isNetWorkAvailable, int wifi, int mobile, String serviceName) {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.iv_collect:
			finish();
			break;
		case R.id.bt_getcode:
			// Only an empty phone field is refused here; its format is left to the server.
			if (get_text(et4)==null||get_text(et4).equals("")) {
				Toast.makeText(this, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7",Toast.LENGTH_SHORT).show();
			}else {
				getcode();
			}
			
			break;
		case R.id.bt_zhuce:
			// Only the password field is checked for emptiness; the confirmation and phone number
			// go to the server as typed.
			if (get_text(et2)==null||get_text(et2).equals("")) {
				Toast.makeText(this, "\u8d26\u53f7\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a",Toast.LENGTH_SHORT).show();
				
			}else {
				// The non-empty test on code stops an empty code field from matching before any
				// code has been received.
				if (!code.equals("") && get_text(et5).equals(code)) {
					register();
					// The button stays disabled until register's success, failure or error
					// callback re-enables it, blocking repeat submissions meanwhile.
					bt1.setClickable(false);
				}else {
					Toast.makeText(this, "\u9a8c\u8bc1\u7801\u4e0d\u6b63\u786e",Toast.LENGTH_SHORT).show();
				}
				
			}
		
			break;

		default:
			break;
		}
	}
	/**
	 * Returns the field's text without surrounding whitespace, so an entry of only spaces counts
	 * as empty.
	 */
	public String get_text(EditText  edit){
		String str= edit.getText().toString().trim();
		return str.trim();
		
	}
	public void register() {
		 AsyncHttpClient client = new AsyncHttpClient();
	        String url = MyApplication.URL+"user/user_register/";
	        RequestParams params = new RequestParams();
	        params.setContentEncoding("utf-8");
	        params.add("password", get_text(et2));
	        params.add("confirm_password", get_text(et3));
	        params.add("mobile_phone", get_text(et4));
	        client.post(url, params, new TextHttpResponseHandler() {

	            @Override
	            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                    JSONObject rep= JSONObject.parseObject(arg2);
                    // Status "100" marks success; any other status shows the server's info message
                    // and leaves the screen open.
                    if (rep.getString("status").equals("100")) {
                        Toast.makeText(ZhuceActivity.this, ""+rep.getString("info"), Toast.LENGTH_SHORT).show();
                        bt1.setClickable(true);
                        // finish() only schedules closing, so autoLogin still runs and its
                        // callbacks can still show toasts and start MainActivity.
                        finish();

                        // Logs in with the phone number as the user name and the password just
                        // registered.
                        autoLogin(get_text(et4),get_text(et2));
                    }else {
						bt1.setClickable(true);
                        Toast.makeText(ZhuceActivity.this, ""+rep.getString("info"), Toast.LENGTH_SHORT).show();
                    }


	            }

	            @Override
	            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
	            	 Toast.makeText(ZhuceActivity.this, "\u5931\u8d25", Toast.LENGTH_SHORT).show();
						bt1.setClickable(true);
	            }
	        });
	}
	/**
	 * Logs in automatically with the newly registered account.
	 * */
	public void autoLogin(final String user, final String userpassword) {
		 	AsyncHttpClient client = new AsyncHttpClient();
			 // The user name goes into the URL path, so it is encoded; the password travels as a
			 // form field.
			 String url = MyApplication.URL+"user/user_login/username/"+Uri.encode(user);
			 RequestParams params = new RequestParams();
			 params.add("password", userpassword);
		        client.post(url, params, new TextHttpResponseHandler() {

		            @Override
		            public void onSuccess(int arg0, Header[] arg1, String arg2) {
			   			        JSONObject  rep = JSON.parseObject(arg2);
			   			     if (rep.getString("status").equals("100")) {
			   					JSONObject  rep1=rep.getJSONObject("date");
			   					String user_name=rep1.getString("user_name");
			   					String user_age=rep1.getString("age");
			   					String user_sex=rep1.getString("sex");
			   					// These statics are the app-wide login state; the user id is
			   					// stored both in userId and in usermsg.
			   					MyApplication.login = 1;
			   					MyApplication.userId = rep1.getString("user_id");
			   					MyApplication.usermsg.put("user_name", user_name);
			   					MyApplication.usermsg.put("nick_name",rep1.getString("nick_name"));
			   					MyApplication.usermsg.put("user_age", user_age);
			   					MyApplication.usermsg.put("user_sex",user_sex);
			   					MyApplication.usermsg.put("user_phone", rep1.getString("mobile_phone"));
			   					MyApplication.usermsg.put("user_id", rep1.getString("user_id"));
			   					MyApplication.usermsg.put("user_email", rep1.getString("email"));
			   					MyApplication.usermsg.put("head_img", rep1.getString("head_img"));
			   					Toast.makeText(ZhuceActivity.this, "\u767b\u5f55\u6210\u529f", Toast.LENGTH_SHORT).show();
								finish();
			   					Intent intent=new Intent(ZhuceActivity.this,MainActivity.class);
			   					Bundle bundle=new Bundle();
			   					// The login value of 1 reaches MainActivity as an intent extra.
			   					bundle.putInt("login", 1);
			   					intent.putExtras(bundle);
			   					startActivity(intent);

			   				}else {
			   					Toast.makeText(ZhuceActivity.this, rep.getString("info"), Toast.LENGTH_SHORT).show();
			   					
			   				}
		            }

		            @Override
		            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
		            	Toast.makeText(ZhuceActivity.this, "\u767b\u5f55\u5931\u8d25", Toast.LENGTH_SHORT).show();
		            }
		        });
		
	}
	/**
	 * Requests a verification code for the entered phone number.
	 * */
	 public void getcode(){
	        AsyncHttpClient client = new AsyncHttpClient();
	        String url =MyApplication.URL+"user/get_mobile_code/mobile_p";
         RequestParams params = new RequestParams();
         params.setContentEncoding("utf-8");
			params.add("mobile_phone", get_text(et4));
	     client.post(url, params, new TextHttpResponseHandler() {

	            @Override
	            public void onSuccess(int arg0, Header[] arg1, String arg2) {
		                  JSONObject  rep = JSON.parseObject(arg2);
		                  String status = rep.getString("status");
					      code1= rep.getString("status");
		                  // Only a success status starts the countdown and stores the code from
		                  // "date"; otherwise code keeps whatever an earlier request set.
		                  if (status.equals("100")) {
		                  	// 60 s countdown on the button, ticking every second
		                  	TimeCountUtil timeCountUtil = new TimeCountUtil(ZhuceActivity.this, 60000, 1000, bt);
							timeCountUtil.start();
						 Toast.makeText(ZhuceActivity.this, rep.getString("info"), Toast.LENGTH_SHORT).show();
						  code=rep.getString("date");
					   }else {
						   Toast.makeText(ZhuceActivity.this, rep.getString("info"), Toast.LENGTH_SHORT).show();
	                 }
	                 
	            }
	            @Override
	            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
	            	Toast.makeText(ZhuceActivity.this, "\u670d\u52a1\u5668\u65ad\u5f00\u8fde\u63a5", Toast.LENGTH_SHORT).show();
	            	
	            }
	        });
	        
	    }

}

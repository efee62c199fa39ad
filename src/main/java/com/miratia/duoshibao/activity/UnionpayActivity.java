/*
 * Runs a UnionPay payment for subclasses that implement initView and call startUnionpay with an
 * order id. That stores the id and starts a thread running run, which downloads a transaction
 * number and posts it to mHandler. On the main thread handleMessage shows an error dialog for an
 * empty result or launches the payment plugin with it. onActivityResult reads the plugin's outcome
 * and either confirms the order with the server or shows a toast and closes.
 */
package com.miratia.duoshibao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.miratia.duoshibao.myapplication.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class UnionpayActivity extends FragmentActivity implements
		Runnable, Handler.Callback {
	private Handler mHandler = null;
	String orderId;
	private static final String TN_URL_01 = "http://101.231.204.84:8091/sim/getacptn";


	/**
	 * Passed unchanged as the mode argument of every plugin launch.
	 */
	private String mMode = "00";
	
	

	/**
	 * Formats the current local time on a 24-hour clock, so 5:07:09 p.m. gives a time part of
	 * 17:07:09.
	 */
	public String time() {
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(date);
	}

	public void confirmOrder(String orderId, String notifyTime) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = MyApplication.URL+ "order/change_ordertype/";
		RequestParams params = new RequestParams();
		params.add("order_id", orderId);
		params.add("trade_no", null);
		params.add("buyer_email", null);
		params.add("trade_status", "SUCCESS");
		params.add("notify_time", notifyTime);
		client.post(url, params, new OrderConfirmResponseHandler(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before initView so startUnionpay can already be called from it; run posts its
		// result to this handler.
		mHandler = new Handler(this);
		initView();
	}

	public abstract void initView();

	public void startUnionpay(String orderId) {
		this.orderId = orderId;
		new Thread(this).start();
	}
	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

	}

	@Override
	public boolean handleMessage(Message msg) {
		// A null or empty tn, which run produces on any exception, shows an error dialog;
		// otherwise the text is used as the transaction number.
		if (msg.obj == null || ((String) msg.obj).length() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("错误提示");
			builder.setMessage("网络连接失败,请重试!");
			builder.setNegativeButton("确定", new DialogOkListener(this));
			builder.create().show();
		} else {
			String tn = "";
			tn = (String) msg.obj;
			doStartUnionPayPlugin(this, tn, mMode);
		}
		return false;
	}

	// fetches the transaction number and hands it to the handler
	@Override
	public void run() {
		String tn = null;
		InputStream is = null;
		try {
			URL url = new URL(TN_URL_01);
			URLConnection conn = url.openConnection();
			// Only the connect timeout is set, to 1000*60*2 = 120000 ms; bytes are read one at a
			// time and turned into a string with the default charset, and if anything throws, tn
			// stays null.
			conn.setConnectTimeout(1000 * 60 * 2);
			is = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int ch;
			while ((ch = is.read()) != -1) {
				baos.write(ch);
			}
			tn = baos.toString();
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Message msg = mHandler.obtainMessage();
		msg.obj = tn;
		mHandler.sendMessage(msg);
	}
	

	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn,
				mode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request and result codes are ignored; only the "pay_result" extra, compared without
		// case, decides: success confirms the order with the current time, fail and cancel show a
		// toast and finish, and any other value does nothing.
		if (data == null) {
			return;
		}
		String payResult = data.getExtras().getString("pay_result");
		if (payResult.equalsIgnoreCase("success")) {
			String notifyTime = time();
			confirmOrder(orderId, notifyTime);
		} else if (payResult.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
			showToast(msg);
			finish();
		} else if (payResult.equalsIgnoreCase("cancel")) {
			msg = "用户取消了支付";
			showToast(msg);
			finish();
		}
	}
	String msg = "";
}

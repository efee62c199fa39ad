/*
 * Confirms the cart items passed in as "rcd_id" and pays for them. profile() posts the cart ids,
 * fills consingnee and list from the reply, and update() shows the address, goods and totals. The
 * user can pick another address through DialogSite, or choose home delivery or self pickup in a
 * dialog that sets shippingid and shipping_fee. Submit posts those values. A status of "100" posts
 * message 10002, and the handler then starts the Alipay payment with the returned order number and
 * the server's order amount.
 */
package com.miratia.duoshibao.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.adapter.AdapterIndent;
import com.miratia.duoshibao.bean.AddressInfo;
import com.miratia.duoshibao.bean.Consignee;
import com.miratia.duoshibao.bean.GoodsList;
import com.miratia.duoshibao.bean.Ship_address;
import com.miratia.duoshibao.myapplication.MyApplication;
import com.miratia.duoshibao.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import zhifubao.AlipayClass;

public class QuerenOrderActivity extends BaseActivity implements
		View.OnClickListener {
	AdapterIndent adapterIndent;
	TextView userName, userPhone, userSite, price, goodsNumber, points_money,
			integral, delivery, allIncost;
	RelativeLayout site;
	ImageView iv;
	LinearLayout way;
	MyListView listView;
	Button submit;
	/**
	 * Request code for the DialogSite address picker; onActivityResult only accepts results
	 * carrying this code.
	 */
	public static final int REQUEST_CODE = 818;
	String rec_id;
	/**
	 * "1" means home delivery and "0" self pickup; it is sent as shippingid on submit.
	 */
	String shippingid = "1";
	/**
	 * Replaced by the "date" value of the save response before payment starts.
	 */
	String orderNumber = "-1";
	Consignee consingnee = new Consignee();
	List<GoodsList> list = new ArrayList<>();
	/**
	 * The fee sent on submit. It copies consingnee.shipping_fee for delivery and is 0 for pickup.
	 */
	double shipping_fee = 0;

	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Posted by SubmitOrders only when the save succeeds, so orderNumber is already set
			// when the payment is built.
			case 10002:
				AlipayClass alipayClass = new AlipayClass(
						QuerenOrderActivity.this, "都市宝", "都市宝",
						consingnee.order_amount + "", orderNumber);
				// check() is called before pay() on the same AlipayClass instance.
				alipayClass.check();
				alipayClass.pay();
				// 跳转支付宝
				break;
			}
			return false;
		}
	});

	@Override
	public void onNetworkChange(boolean isAvailable, int type, int subType,
			String name) {

	}

	@Override
	public void loadData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			SubmitOrders();
			break;
		case R.id.site:
			Intent intent = new Intent(this, DialogSite.class);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		}

	}

	Ship_address address;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, or one returning no intent, leaves the displayed address unchanged.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			if (data != null) {
				address = (Ship_address) data.getSerializableExtra("address");
				// Only the three labels change; consingnee.addressinfo and the submit parameters
				// stay as they are.
				userName.setText(address.getConsignee());
				userPhone.setText(address.getMobile());
				userSite.setText(address.getSelcity() + " "
						+ address.getSeldistrict() + " " + address.getAddress());
			}
		}
	}

	@Override
	public void initView() {
		setContentView(R.layout.querenorder_layout);
		// profile() starts before the views are looked up. This is safe because its callback runs
		// on the main thread after initView has finished, when the fields are set.
		if (getIntent() != null) {
			if (getIntent().hasExtra("bundle")) {
				Bundle bundle = getIntent().getBundleExtra("bundle");
				// The bundle key read is "rcd_id", while the request sends the value as "rec_ids";
				// a missing or blank id skips loading entirely.
				rec_id = bundle.getString("rcd_id", "").trim();
				Log.i("YYS",
						"购物车ID==" + bundle.getString("rcd_id", "你是住吗"));
				if (rec_id != null && !rec_id.equals("")) {
					profile();
				}
			}
		}

		delivery = (TextView) findViewById(R.id.delivery);
		way = (LinearLayout) findViewById(R.id.way);
		site = (RelativeLayout) findViewById(R.id.site);
		iv = (ImageView) findViewById(R.id.iv_collect);
		userName = (TextView) findViewById(R.id.name);
		userPhone = (TextView) findViewById(R.id.phone);
		userSite = (TextView) findViewById(R.id.location);
		price = (TextView) findViewById(R.id.price);
		listView = (MyListView) findViewById(R.id.listview);
		goodsNumber = (TextView) findViewById(R.id.goodsNumber);
		points_money = (TextView) findViewById(R.id.points_money);
		integral = (TextView) findViewById(R.id.integral);
		allIncost = (TextView) findViewById(R.id.allIncost);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		site.setOnClickListener(this);

		way.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSingleChoiceDialog();
			}
		});

		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new Intent();
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 显示数据
	 */
	public void update() {

		// Called only from profile's success path after the null and empty checks, so addressinfo
		// and list are populated.
		userName.setText(consingnee.addressinfo.consignee);
		userPhone.setText(consingnee.addressinfo.mobile);
		userSite.setText(consingnee.addressinfo.selcity + " "
				+ consingnee.addressinfo.seldistrict + " "
				+ consingnee.addressinfo.address);
		adapterIndent = new AdapterIndent(list, this);
		listView.setAdapter(adapterIndent);
		price.setText("￥" + consingnee.subtotal);
		goodsNumber.setText("共" + consingnee.real_goodsnumber + "件商品");
		points_money.setText(consingnee.points_money + "元");
		integral.setText(consingnee.pay_points + "");
		allIncost.setText(consingnee.order_amount + "");

	}

	public void profile() {
		AsyncHttpClient client = new AsyncHttpClient();
		String Url = MyApplication.URL + "order/confirm_order_info/";
		RequestParams params = new RequestParams();
		params.add("user_id", MyApplication.userId.toString());
		params.add("rec_ids", rec_id);
		client.post(Url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				JSONObject rep = JSON.parseObject(responseString);
				// Any status other than "100" shows the server's "info" message and leaves
				// consingnee unchanged.
				if (rep.getString("status").equals("100")) {
					// 解析数据
					JSONObject object = rep.getJSONObject("date");
					JSONObject object2 = object.getJSONObject("address_info");
					AddressInfo adddressinfo = JSONObject.toJavaObject(
							object2, AddressInfo.class);
					JSONArray array = object.getJSONArray("goods_list");

					// Cleared first so a repeated response replaces the goods rather than
					// appending to them.
					list.clear();
					for (int i = 0; i < array.size(); i++) {
						JSONObject object3 = (JSONObject) array.get(i);
						GoodsList goodsList = JSONObject.toJavaObject(
								object3, GoodsList.class);
						list.add(goodsList);
					}
					// getInteger returns an Integer, so a missing "real_goodsnumber" unboxes null
					// and throws NullPointerException in the callback.
					int real_goodsnumber = object.getInteger("real_goodsnumber");
					double subtotal = object.getDouble("subtotal");
					String pay_points = object.getString("pay_points");
					double points_money = object.getDouble("points_money");
					double shipping_fee = object.getDouble("shipping_fee");
					double order_amount = object.getDouble("order_amount");
					consingnee.real_goodsnumber = real_goodsnumber;
					consingnee.subtotal = subtotal;
					consingnee.pay_points = pay_points;
					consingnee.points_money = points_money;
					consingnee.shipping_fee = shipping_fee;
					// The fee field is refreshed only while delivery is selected, so a self-pickup
					// choice keeps its zero fee.
					if (shippingid.equals("1")) {
						QuerenOrderActivity.this.shipping_fee = shipping_fee;
					}
					consingnee.order_amount = order_amount;
					consingnee.list = list;
					consingnee.addressinfo = adddressinfo;
					Log.i("YYS","进来了2"+ consingnee);
					// The screen is filled only when at least one goods item and an address came
					// back; otherwise the labels keep their layout defaults.
					if (consingnee != null && list.size() > 0
							&& adddressinfo != null) {
						double n = consingnee.shipping_fee;
						update();
					}

				} else {
					Toast.makeText(QuerenOrderActivity.this,
							rep.getString("info"), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(QuerenOrderActivity.this, "网络连接失败",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * checked and position persist across dialog openings, so reopening the dialog preselects the
	 * last choice.
	 */
	boolean[] checked = { true, false };
	int position = 0;

	public void showSingleChoiceDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("取货方式:");

		final String[] items = new String[] { "送货上门", "上门自提" };
		builder.setSingleChoiceItems(items, position,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A tap only marks the choice; shippingid and the fee change only when the
						// positive button is pressed.
						for (int i = 0; i < checked.length; i++)
							checked[i] = false;
						checked[which] = true;
						position = which;
					}
				});

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Home delivery sends shippingid "1" with the fee from the server; self pickup
				// sends "0" with zero fee. Until the dialog is confirmed, shippingid is "1" with
				// the server's fee.
				if (checked[0]) {
					shippingid = "1";
					delivery.setText(items[0]);
					shipping_fee = consingnee.shipping_fee;
				} else if (checked[1]) {
					shippingid = "0";
					delivery.setText(items[1]);
					shipping_fee = 0;
				}
			}
		});

		builder.create().show();
	}

	public void SubmitOrders() {
		AsyncHttpClient client = new AsyncHttpClient();
		String Url = MyApplication.URL + "order/saveOrder_payorder/";
		RequestParams params = new RequestParams();
		params.put("user_id", MyApplication.userId);
		params.put("rec_ids", rec_id);
		// order_amount is the server's total as received; choosing pickup changes only
		// shipping_fee and shippingid in this request.
		params.put("order_amount", consingnee.order_amount);
		params.put("shipping_fee", shipping_fee);
		params.put("shippingid", shippingid);
		Log.i("TT", MyApplication.userId + " ++++" + rec_id + " +++总价"
				+ consingnee.order_amount + "+++++++运费" + consingnee.shipping_fee);
		client.post(Url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				JSONObject rep = JSON.parseObject(responseString);
				// The order number is read before the status check, so a failed save still
				// overwrites it, though payment starts only on "100".
				orderNumber = rep.getString("date");
				if (rep.getString("status").equals("100")) {
					handler.sendEmptyMessage(10002);
				}
				// The server's "info" text is shown whether or not the save succeeded.
				Toast.makeText(QuerenOrderActivity.this, rep.getString("info"),
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(QuerenOrderActivity.this, "网络连接失败",
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}

/*
 * Lets the user add a new delivery address or edit an existing one, then submits it to the shop
 * server. onCreate reads the mode and address id from the launching intent, and initview wires the
 * views; page 1 prefills every field from intent extras, page 0 leaves them blank. The level-1 and
 * level-2 regions are picked through AddressDialog via selectsf, which stores the chosen ids in
 * pid and cid. The save button sends those ids with the typed fields through setData, and a server
 * status of 100 returns RESULT_OK to the caller and closes the screen.
 */
package com.miratia.duoshibao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.bean.CityPort;
import com.miratia.duoshibao.bean.CountyBean;
import com.miratia.duoshibao.myapplication.MyApplication;
import com.miratia.duoshibao.view.AddressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_addrActivity extends Activity implements OnClickListener {

	ImageView iv, tv, city, quxain;
	int page;
	String addressId;
	Intent intent;
	String quxianName, cityName, cityid, quxiangid, diraddress, shouhuo,
			mophone;
	EditText person, phone, address, et3, et5, et6;
	Button bt;
	TextView title;
	CheckBox cb;
	BaseAdapter adapter;
	PopupWindow pop;
	/**
	 * Level of the dialog most recently opened; the dialog callback reads this field, not the
	 * level passed to selectsf, to decide whether a pick fills tv_sf and pid or tv_cs and cid.
	 */
	private int cityleve;

	/**
	 * 地址
	 */
	private TextView tv_sf, tv_cs;
	private String str_sf = "", str_city = "";
	/**
	 * 地址对应的ID
	 */
	int pid = -1;
	/**
	 * Like pid, -1 means nothing chosen yet; setData sends both ids as they are, so an unchosen
	 * one goes out as "-1".
	 */
	int cid = -1;
	/**
	 * 1 or 0, sent as is_address; the checkbox listener set in initview keeps it in step with cb.
	 */
	int ischecked = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		// 1 means edit and 0 means add; a missing extra gives -1, which matches neither branch in
		// initview and makes setData send address_id "0".
		page = intent.getIntExtra("page", -1);
		addressId = intent.getStringExtra("address_id");
		setContentView(R.layout.addaddr);
		iv = (ImageView) findViewById(R.id.iv_collect);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initview();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// Picking a new level-1 region clears the level-2 text and resets cid to -1, so a level-2
		// id from the previous region is not submitted with the new one.
		case R.id.add_address_del3:
			selectsf(1, 1);
			tv_cs.setText("");
			cid = -1;

			break;
		case R.id.add_tv_cs:
		case R.id.add_address_del4:
			// Level 2 lists the children of the chosen level-1 id; the text is cleared here but
			// cid keeps its old value until a new pick replaces it.
			selectsf(2, pid);
			tv_cs.setText("");

			break;
		}
	}

	/**
	 * 弹出地址对话框
	 * @param leve 1\省 2\市
	 * @param sid 上级地区的id
	 */
	public void selectsf(int leve, int sid) {
		// Level 2 needs a parent id, so it is refused until a level-1 pick or edit-mode prefill
		// has set pid.
		if(leve==2&&pid==-1){
			Toast.makeText(Add_addrActivity.this, "请先选择省份", Toast.LENGTH_SHORT).show();
			return;
		}
		cityleve = leve;
		// The listener runs once for each pick, receiving the region name and its numeric id.
		AddressDialog adddailog = new AddressDialog(
				Add_addrActivity.this,
				android.R.style.Theme_Holo_Dialog_NoActionBar,
				new AddressDialog.PriorityListener() {
					@Override
					public void onRegionSelected(String sf, int id) {

						if (cityleve == 1) {
							// 省
							tv_sf.setText("" + sf);
							pid = id;

						}
						if (cityleve == 2) {
							tv_cs.setText("" + sf);
							cid = id;

						}

					}
				}, cityleve, sid);

		WindowManager wm = getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int hight = wm.getDefaultDisplay().getHeight();
		// 设置点击对话框外无响应
		adddailog.setCanceledOnTouchOutside(false);
		Window window = adddailog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		// The dialog takes 70% of the display in each direction; on a 1080x1920 screen that is 756
		// by 1344.
		lp.width = (int) (width * 0.7); // 宽度
		lp.height = (int) (hight * 0.7); // 高度
		window.setDimAmount(0.6f); // 灰度深浅
		adddailog.show();
	}

	public void initview() {
		bt = (Button) findViewById(R.id.bt);
		title = (TextView) findViewById(R.id.tv_top_txtTitleadd);
		cb = (CheckBox) findViewById(R.id.cb);

		tv_sf = (TextView) findViewById(R.id.add_tv_sf);
		tv_cs = (TextView) findViewById(R.id.add_tv_cs);

		city = (ImageView) findViewById(R.id.add_address_del3);
		quxain = (ImageView) findViewById(R.id.add_address_del4);
		city.setOnClickListener(this);
		quxain.setOnClickListener(this);

		person = (EditText) findViewById(R.id.et_addr_1);
		phone = (EditText) findViewById(R.id.et_addr_2);

		address = (EditText) findViewById(R.id.et_addr_4);

		tv_cs.setText("" + str_city);
		tv_sf.setText("" + str_sf);

		// Edit mode: every field comes from intent extras, and the region ids are parsed into pid
		// and cid so a save without new picks resends the existing regions.
		if (page == 1) {
			title.setText("修改地址");
			bt.setText("保存修改地址");
			quxianName = intent.getStringExtra("districtName");
			cityName = intent.getStringExtra("cityName");
			cityid = intent.getStringExtra("cityId");
			quxiangid = intent.getStringExtra("districtId");
			diraddress = intent.getStringExtra("address");
			shouhuo = intent.getStringExtra("personName");
			mophone = intent.getStringExtra("phone");
			ischecked = intent.getBooleanExtra("ischecked", false) ? 1 : 0;
			// cityId and districtId must be present and numeric in edit mode; anything else throws
			// NumberFormatException here and the screen never finishes setting up.
			pid=Integer.parseInt(cityid);
			cid=Integer.parseInt(quxiangid);
			tv_cs.setText("" + quxianName);
			tv_sf.setText("" + cityName);
			person.setText(shouhuo);
			phone.setText(mophone);
			address.setText(diraddress);

			if (ischecked == 0) {
				cb.setChecked(false);
			} else {
				cb.setChecked(true);
			}
		} else if (page == 0) {
			title.setText("新增收货地址");
			bt.setText("保存新增地址");
		}
		// Forces ischecked to 0 whenever the box starts unchecked, matching the box to the value
		// in both modes.
		boolean checked = cb.isChecked();
		if (checked == false) {
			ischecked = 0;
		}
		cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ischecked = 1;
				} else {
					ischecked = 0;
				}

			}
		});
		bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Field values are read at click time, so edits made after the screen opened are
				// what get sent.
				setData(getText(person), getText(phone), getText(address));
			}
		});

	}

	public String getText(EditText edit) {
		return edit.getText().toString();
	}

	/**
	 * Sends the address as a GET with the current pid, cid and ischecked; the same call both
	 * creates and updates, the address_id value telling the server which.
	 */
	void setData(String   cosignee, String mobile,
			String address) {
		AsyncHttpClient client = new AsyncHttpClient();
		String uri = "http://www.shop.example/index.php/Api/user/add_address";
		RequestParams params = new RequestParams();
		params.setContentEncoding("utf-8");
		params.add("action", "add_address");
		// A null result from this user_id lookup throws before any request is made.
		params.add("user_id", MyApplication.usermsg.get("user_id").toString());
		params.add("city",""+pid);
		params.add("district",""+cid);
		
		params.add("consignee", cosignee);
		params.add("mobile", mobile);
		params.add("address", address);
		// Edit mode sends the id from the launching intent, while add mode sends "0".
		params.add("address_id", page == 1 ? addressId : "0");
		params.add("is_address", ""+ischecked);
		client.get(uri, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				try {
					JSONObject rep = new JSONObject(arg2);
					String code = rep.getString("status");
					String info = rep.getString("info");
					// Only 100 counts as success; 101 to 104 just show the server's message, any
					// other status is ignored, and a body missing status or info is logged and
					// dropped.
					if (code.equals("100")) {
						Toast.makeText(Add_addrActivity.this, info, Toast.LENGTH_SHORT).show();
						setResult(RESULT_OK);
						finish();
					} else if (code.equals("101")) {
						Toast.makeText(Add_addrActivity.this, info, Toast.LENGTH_SHORT).show();
					} else if (code.equals("102")) {
						Toast.makeText(Add_addrActivity.this, info, Toast.LENGTH_SHORT).show();
					} else if (code.equals("103")) {
						Toast.makeText(Add_addrActivity.this, info, Toast.LENGTH_SHORT).show();

					} else if (code.equals("104")) {
						Toast.makeText(Add_addrActivity.this, info, Toast.LENGTH_SHORT).show();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Toast.makeText(Add_addrActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Filled by getCity and getCounty from the server's "date" arrays; adapters passed in are
	 * notified after each fill.
	 */
	public List<CityPort> list = new ArrayList<CityPort>();
	public List<CountyBean> beans = new ArrayList<CountyBean>();

	/**
	 * Fetches the region list and appends one CityPort per entry; list is not cleared first, so
	 * each successful call appends another full set.
	 */
	void getCity(final BaseAdapter adapter) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://www.shop.example/index.php/api/index/get_citylist";
		RequestParams params = new RequestParams();
		params.setContentEncoding("utf-8");
		params.add("action", "get_citylist");
		client.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				try {
					JSONObject rep = new JSONObject(arg2);
					String code = rep.getString("status");
					// The value is discarded, but a response without info still throws here and
					// skips the whole fill.
					rep.getString("info");
					if (code.equals("100")) {
						JSONArray array = rep.getJSONArray("date");

						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							CityPort cityPort = new CityPort();
							cityPort.setCityId(object.getString("region_id"));
							cityPort.setCityName(object
									.getString("region_name"));
							System.out.println("城市名字="
									+ cityPort.getCityName());
							list.add(cityPort);

						}
						// Called once after the loop, so the adapter redraws with every new entry
						// together.
						adapter.notifyDataSetChanged();

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Toast.makeText(Add_addrActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	void getCounty(final BaseAdapter adapter, String s) {
		// Cleared before the request rather than in the callback, so beans is empty while the
		// request is in flight and stays empty if it fails.
		beans.clear();
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://www.shop.example/index.php/api/index/get_districlist";
		RequestParams params = new RequestParams();
		params.setContentEncoding("utf-8");
		params.add("action", "get_districlist");
		params.add("region_id", s);
		client.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				try {
					JSONObject rep = new JSONObject(arg2);
					String code = rep.getString("status");
					rep.getString("info");
					if (code.equals("100")) {
						JSONArray array = rep.getJSONArray("date");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							CountyBean bean = new CountyBean();
							bean.setId(object.getString("region_id"));
							bean.setName(object.getString("region_name"));
							System.out.println("区县名字=" + bean.getName());
							beans.add(bean);
						}
						// Invalidated rather than changed, since the previous contents were
						// cleared and replaced.
						adapter.notifyDataSetInvalidated();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Toast.makeText(Add_addrActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	void getxiugai() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "";
		RequestParams params = new RequestParams();
		params.setContentEncoding("utf-8");
		params.add("user_id", MyApplication.usermsg.get("user_id").toString());
		params.add("address_id", addressId + "");
		client.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Toast.makeText(Add_addrActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected int mScreenWidth;
	protected int mScreenHeight;
	static Handler mHandler;
}

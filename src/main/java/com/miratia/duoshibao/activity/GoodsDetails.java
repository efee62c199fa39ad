/*
 * Shows one product's page with three switchable tabs and handles favourites, add-to-cart and
 * buy-now for it. initView reads the product id from the launching Intent and hands it to each tab
 * fragment; loadData attaches the fragments and fires the favourite-state and product-code
 * requests. Network callbacks update the static isCollection flag and the favourite icon, posting
 * to the handler where needed. The cart and buy-now paths share goodsCode and number, which come
 * from the product-info response or from goodsBack, and are coordinated through isadd.
 */
package com.miratia.duoshibao.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.fragment.BaseFragment;
import com.miratia.duoshibao.fragment.GoodsCommentFragment;
import com.miratia.duoshibao.fragment.GoodsDetailsFragment;
import com.miratia.duoshibao.fragment.ShoppingFragment;
import com.miratia.duoshibao.interfaces.CallListener;
import com.miratia.duoshibao.myapplication.MyApplication;
import com.miratia.duoshibao.tool.MyShare;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class GoodsDetails extends BaseActivity implements View.OnClickListener,
		CallListener {

	/**
	 * 商品详情界面  tab布局
	 */
	private ImageView back;
	private TextView goods;
	private TextView details;
	private TextView comment;

	private List<BaseFragment> listFragment;
	private BaseFragment shoppingFragment;
	private BaseFragment goodsCommentFragment;
	private BaseFragment goodsDetailsFragment;
	private List<TextView> listText;

	private String goodsId;// 商品的id
	/**
	 * Static, so the flag is shared by every instance of this screen; getCollect,
	 * addgoodscollection and delegoodscollection each rewrite it from the server answer.
	 */
	public static boolean isCollection = false;// 是否收藏
	ImageView im_collection;
	ImageView car;//添加到购物车
	Button buy;//立即购买
	/**
	 * number starts at "1" and is parsed as an int by the buy-now branch; goodsCode stays null
	 * until getGoodsCode succeeds or goodsBack supplies one.
	 */
	String goodsCode,number="1";
	private ImageView share;//分享

	/**
	 * Stays 0 normally and becomes 5 once buy-now has posted the item, so the next cart tap opens
	 * the cart without posting the same item a second time.
	 */
	int isadd = 0;// 判断是否添加到购物车,5,代表要结账

	@Override
	public void initView() {
		// 获取商品详情的点击item的id
		Intent intent = getIntent();
		if (intent != null) {
			goodsId = intent.getStringExtra("goodsId");
		}
		setContentView(R.layout.base_goods);
		listFragment = new ArrayList<BaseFragment>();
		listText = new ArrayList<TextView>();
		// The fragments must be built after goodsId is read, since each takes the id in its
		// constructor.
		shoppingFragment = new ShoppingFragment(goodsId);
		goodsCommentFragment = new GoodsCommentFragment(goodsId);
		goodsDetailsFragment = new GoodsDetailsFragment(goodsId);

		back = (ImageView) findViewById(R.id.goods_back);
		share = (ImageView) findViewById(R.id.goods_fengxiang);

		goods = (TextView) findViewById(R.id.goods_top_txtTitle);
		details = (TextView) findViewById(R.id.goods_top_txtTitle1);
		comment = (TextView) findViewById(R.id.goods_top_txtTitle2);
		im_collection = (ImageView) findViewById(R.id.goods_shouc);
		car = (ImageView) findViewById(R.id.cart_add);
		buy = (Button) findViewById(R.id.bt_jrgouwuc);

		buy.setOnClickListener(this);
		car.setOnClickListener(this);
		im_collection.setOnClickListener(this);
		back.setOnClickListener(this);
		share.setOnClickListener(this);
	}

	@Override
	public void onNetworkChange(boolean isAvailable, int type, int subType,
			String name) {

	}

	@Override
	public void loadData() {
		// Insertion order sets tab indexes 0, 1, 2, which changeFragment and the click cases
		// depend on; listText is filled in the matching order.
		listFragment.add(shoppingFragment);
		listFragment.add(goodsDetailsFragment);
		listFragment.add(goodsCommentFragment);
		listText.add(goods);
		listText.add(details);
		listText.add(comment);
		for (int i = 0; i < listText.size(); i++) {
			listText.get(i).setOnClickListener(this);
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Every fragment is added once and hidden up front, so later tab switches only toggle
		// visibility and fragment state survives switching.
		for (int i = 0; i < listFragment.size(); i++) {
			transaction.add(R.id.goods_frame, listFragment.get(i));
			transaction.hide(listFragment.get(i));
		}
		transaction.show(listFragment.get(0));
		transaction.commit();

		// The favourite state is queried only when a user id exists; a guest keeps the default
		// icon.
		if (MyApplication.userId != null) {
			getCollect();
		}

		// The code is fetched even for guests because both cart and buy-now send it.
		getGoodsCode();//获取商品code(立即购买和加入购物车都要)
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MyApplication.userId != null) {
			getCollect();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
//		回退键
		case R.id.goods_back:
			finish();
			break;
		case R.id.goods_top_txtTitle:
			changeFragment(0);
			break;
		case R.id.goods_top_txtTitle1:
			changeFragment(1);
			break;
		case R.id.goods_top_txtTitle2:
			changeFragment(2);
			break;
		case R.id.goods_fengxiang://分享的点击事件
			if (MyApplication.login == 1) {
				MyShare myShare = new MyShare(this);
				myShare.showShare();
			} else {
				Toast.makeText(this, "请登录", Toast.LENGTH_SHORT).show();
				Intent intent_login = new Intent(GoodsDetails.this,
						LoginActivity.class);
				startActivity(intent_login);
			}

			break;
		case R.id.goods_shouc://收藏按钮是否收藏过
			if (MyApplication.login == 1) {
				if (isCollection) {
					cancelCollection();
				} else {
					addgoodscollection();
				}
			} else {
				Toast.makeText(this, "请登录", Toast.LENGTH_SHORT).show();
				Intent intent_login = new Intent(GoodsDetails.this,LoginActivity.class);
				startActivity(intent_login);
			}
			break;
		case R.id.cart_add:
			// Routed through the handler so the cart tap shares the login check and the isadd rule
			// in case 12333.
			handler.sendEmptyMessage(12333);
			break;
		case R.id.bt_jrgouwuc://立即购买按钮
			// Example: logged in with number "0" parses to 0, fails the first test, is not the
			// logged-out case, and shows the minimum-quantity toast.
			if (MyApplication.login == 1&&Integer.parseInt(number) > 0) {
				// Set before the request so a later cart tap skips re-adding the item.
				isadd = 5;
				addgoodscat(goodsCode, number);
			} else if (MyApplication.login == 0) {
				Toast.makeText(this, "您尚未登录,请登录", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				return;
			}
			else{
				Toast.makeText(this, "商品数量不能少于1", Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Shows only index i and hides the rest; an index outside 0..2 hides all three tabs.
	 */
	public void changeFragment(int i) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		for (int j = 0; j < listFragment.size(); j++) {
			// 分别显示和不显示
			if (j == i) {
				transaction.show(listFragment.get(j));
			} else {
				transaction.hide(listFragment.get(j));
			}
		}
		transaction.commit();
	}

	/**
	 * 取消收藏
	 *
	 */
	public void delegoodscollection() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		String url = MyApplication.URL + "user/drop_collect_goods/";
		RequestParams params = new RequestParams();
		params.add("user_id", MyApplication.usermsg.get("user_id").toString());
		params.add("goods_id", goodsId);
		httpClient.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Toast.makeText(GoodsDetails.this, "取消收藏失败",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				JSONObject object = JSON.parseObject(arg2);
				// "100" is the only status treated as success; on any other status the flag and
				// icon keep their previous state.
				if (object.getString("status").equals("100")) {
					isCollection = false;
					im_collection.setImageResource(R.drawable.zlde5);
					Toast.makeText(GoodsDetails.this, "取消收藏成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(GoodsDetails.this, "取消收藏失败",
							Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	/**
	 * 添加商品收藏 网络请求数据
	 *
	 */
	public void addgoodscollection() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		String url = MyApplication.URL + "user/add_collect_goods/";
		RequestParams params = new RequestParams();
		params.add("user_id", MyApplication.usermsg.get("user_id").toString());
		params.add("goods_id", goodsId);
		httpClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Toast.makeText(GoodsDetails.this, "收藏失败",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				JSONObject object = JSON.parseObject(arg2);
				// A failed add shows the server's info text appended to the failure message.
				if (object.getString("status").equals("100")) {
					isCollection = true;
					im_collection.setImageResource(R.drawable.second_2_collection);// 改变一下image的颜色
					Toast.makeText(GoodsDetails.this, "收藏成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(GoodsDetails.this,
							"收藏失败" + object.getString("info"),
							Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	/**
	 * Asks for confirmation before removal; the negative button has no listener, so cancelling
	 * only closes the dialog.
	 */
	private void cancelCollection() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否取消收藏");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				delegoodscollection();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	// 请求网络获取收藏数据
	void getCollect() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		String url = MyApplication.URL + "goods/get_goodsCollectTpye/";
		RequestParams params = new RequestParams();
		params.add("goods_id", goodsId);
		params.add("user_id", MyApplication.userId);

		httpClient.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				JSONObject object = JSON.parseObject(arg2);
				// date is read before status is checked, and its type field is parsed as an int
				// into collectType.
				JSONObject date = object.getJSONObject("date");
				if (object.getString("status").equals("100")) {
					collectType = Integer.parseInt(date.getString("type"));
					handler.sendEmptyMessage(1523);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Toast.makeText(GoodsDetails.this, "数据获取错误", Toast.LENGTH_SHORT)
						.show();
			}

		});
	}

	 int collectType=0;
	 /**
	  * Handles two codes: 1523 applies collectType (1 means favourited, anything else not), and
	  * 12333 performs the cart action.
	  */
	 Handler handler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1523:
				if (collectType==1) {
					isCollection = true;
					im_collection.setImageResource(R.drawable.second_2_collection);
				}else {
					isCollection = false;
					im_collection.setImageResource(R.drawable.zlde5);
				}
				break;

				//加入购物车
			case 12333:
				Intent mIntent = new Intent();
				//判断是否登录
				if (MyApplication.login == 1) {
					//添加商品和购物车
					if (isadd != 5) {
						addgoodscat(goodsCode, number);
					}
					isadd = 0;// 立即购买后只有第一次不重复加入
					// Main is opened with page 2, which that screen reads to pick its cart page.
					mIntent.putExtra("page", 2);
					mIntent.setClass(GoodsDetails.this, Main.class);
					startActivity(mIntent);
				} else {//没有登录,就要登录才可以添加进入购物车
					Toast.makeText(GoodsDetails.this, "您尚未登录，请登录", Toast.LENGTH_SHORT)
							.show();
					mIntent.setClass(GoodsDetails.this, LoginActivity.class);
					startActivity(mIntent);
				}
				break;

			default:
				break;
			}

			return false;
		}
	});

	/**
	 * 添加到购物车
	 * @param goods_code
	 * @param goods_number
	 */
	public void addgoodscat(String goods_code, String goods_number) {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		String url = MyApplication.URL + "goods/addto_cart/";
		RequestParams params = new RequestParams();
		params.add("user_id", MyApplication.userId);
		params.add("goods_id", goodsId);
		params.add("goods_code", goods_code);
		params.add("goods_number", goods_number);
		httpClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Toast.makeText(GoodsDetails.this, "网络连接失败", Toast.LENGTH_SHORT)
						.show();
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				JSONObject object = JSON.parseObject(arg2);
				if (object.getString("status").equals("100")) {
					Toast.makeText(GoodsDetails.this, "加入购物车成功", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(GoodsDetails.this, "" + object.getString("info"),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	//获取商品code
	void getGoodsCode() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		String url = MyApplication.URL + "goods/get_goods_info/";
		RequestParams params = new RequestParams();
		params.add("goods_id", goodsId);
		httpClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
								  Throwable arg3) {
				Toast.makeText(GoodsDetails.this, "获取数据失败", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				JSONObject object = JSON.parseObject(arg2);
				JSONObject date = object.getJSONObject("date");
				if (object.getString("status").equals("100")) {
					// Overwrites any code already set by goodsBack once the response arrives.
					goodsCode = date.getString("goods_code");
					System.out.println("商品的code="+goodsCode);
				}
			}
		});
	}

	//接口实现  传递过来的商品的code,和商品的number
	@Override
	public void goodsBack(String goodsCode, String number) {
		if (goodsCode!=null&&number!=null) {
			//清空
			this.goodsCode="";
			this.number="";
			//重新赋值
			this.goodsCode=goodsCode;
			this.number=number;
		}
	}
}

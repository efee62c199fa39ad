/*
 * Shows one product's detail page: a picture carousel, name and prices, spec choices, buyer
 * comments, and a bottom popup for picking specs and quantity and for adding to the cart. loadData
 * starts the picture-list and spec requests. A successful picture list then leads to the
 * goods-info request, which leads to the comment request, and each reply fills shared fields that
 * later steps read. goods.get(0), img[0] and the gd array are read by the popup and the handlers,
 * so the popup works only after pictures, goods info and specs have all arrived. Network replies
 * pass results to the UI through two Handlers, and a single-thread scheduler advances the
 * carousel.
 */
package com.miratia.duoshibao.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.activity.LoginActivity;
import com.miratia.duoshibao.activity.Main;
import com.miratia.duoshibao.adapter.AdapterEvaluate;
import com.miratia.duoshibao.adapter.Adapter_grid_goodsguige;
import com.miratia.duoshibao.bean.ApkEntity;
import com.miratia.duoshibao.bean.Goods;
import com.miratia.duoshibao.bean.GoodsComment;
import com.miratia.duoshibao.bean.Goods_guige;
import com.miratia.duoshibao.bean.ImageURL;
import com.miratia.duoshibao.bean.NewGoodsBean;
import com.miratia.duoshibao.interfaces.CallListener;
import com.miratia.duoshibao.myapplication.MyApplication;
import com.miratia.duoshibao.tool.MyCache;
import com.miratia.duoshibao.tool.Remember;
import com.miratia.duoshibao.view.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;

public class ShoppingFragment extends BaseFragment implements View.OnClickListener,Adapter_grid_goodsguige.onCheckedChanged,CallListener{
	private int[] imageResId; // 图片ID
	/**
	 * One ImageView per picture URL in img; its size is the page count for MyAdapter and the
	 * modulus ScrollTask uses to wrap the index.
	 */
	private List<ImageView> imageViews; // 滑动的图片集合
	private String[] titles; // 图片标题
	/**
	 * Relative picture paths from the server; each is shown as MyApplication.URLimg + "/" + path.
	 */
	private String[] img;
	private TextView tv_title;
	private LinearLayout selectGoodsParameter;
	private List<View> dots; // 图片标题正文的那些点
	private ViewPager viewPager;
	/**
	 * Shared by the scheduler thread (ScrollTask) and the main thread (page listener and handler).
	 */
	private int currentItem = 0; // 当前图片的索引号
	private ScheduledExecutorService scheduledExecutorService;
	// ViewPager是google SDK中自带的一个附加包的一个类，可以用来实现屏幕间的切换。
	AdapterEvaluate adapterEvaluate;
	MyAdapter pagerAdapter;
	/**
	 * Spec groups, each with its list of options. The popup has labels for at most three groups
	 * (tv_g, tv_g1, tv_g2).
	 */
	public List<Goods_guige> goods_guige;
	/**
	 * One grid per spec group. It is sized when the spec reply arrives and filled in
	 * showPopWindow. getChoiceData indexes it by group.
	 */
	GridView[] gd;
	PopupWindow popWindow;
	ImageView pop,shoppingCar,im_collection;
	EditText pop_num;
	private TextView tv_goodsname,commentNumber;
	private TextView tv_goodssp,tv_goodssped;
	TextView tv_g, tv_g1, tv_g2,pop_vip,
			tv_kc, tvadd, pop_reduce,tv_default_spec;
	/**
	 * Stock as trimmed text from the last stock reply. pop_add compares the quantity text against
	 * it as a string.
	 */
	String stock;
	Button popbay;
	ImageView im;
	CallListener callListener;
	/**
	 * goodsCode comes from the stock reply and names the chosen spec combination for the cart.
	 * goodsNumber is the quantity text, reset to "1" each time the popup opens.
	 */
	String goodsCode,goodsNumber;
	protected int mScreenWidth;
	protected int mScreenHeight;
	int collectType;
	/**
	 * Option ids for up to three spec groups. Each stays "0" until the spec handler sets a default
	 * or the user taps an option.
	 */
	String specId0="0",specId1="0",specId2="0",s3="0";
	private final int ADDORREDUCE=1;
	/**
	 * isadd is 6 right after bt_buy has added to the cart; add_cat resets it to 0.
	 */
	int isadd=0;boolean isCollection=false;
	/**
	 * Set by the handler once a spec group has arrived; it gates opening the popup.
	 */
	boolean specLoaded=false;
	/**
	 * Each goods-info reply appends one bean, and only index 0 is ever displayed.
	 */
	private List<NewGoodsBean> goods;
	private List<Goods> goods1;
	private View view;
	private ImageLoader loader;
	DisplayImageOptions options;
	private String id;
	List<GoodsComment> list = new ArrayList<GoodsComment>();
	MyListView evaluateListView;
	/**
	 * Comment list from the most recent comment reply, read by showData.
	 */
	JSONArray array;
	private TextView tv_price_true;
	/**
	 * The system recreates the fragment through this constructor; the id comes back from the
	 * arguments.
	 */
	public ShoppingFragment() {
		this(null);
	}
	/**
	 * The id goes into the arguments bundle, and initView reads it back from there, so it survives
	 * recreation through the no-argument constructor.
	 */
	public ShoppingFragment(String id) {
		super();
		this.id = id;
		loader=ImageLoader.getInstance();
		options=MyCache.cache();
		Bundle bundle=new Bundle();
		bundle.putString("id", id);
		setArguments(bundle);
	}
	@SuppressWarnings("deprecation")
	@Override
	public void onStart()
	{
		// 当Activity显示出来后，每10秒钟切换一次图片显示
				scheduledExecutorService = Executors
						.newSingleThreadScheduledExecutor();
				// The first switch comes 1 second after onStart, then one every 10 seconds. The
				// task skips its turns until the picture list has loaded and inviewpage has set
				// viewPager.
				scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1,
						10, TimeUnit.SECONDS);
		super.onStart();
	}

	/**
	 * A shut-down executor cannot be restarted, which is why onStart builds a new one each time.
	 */
	@Override
	public void onStop() {
		// 当Activity不可见时停止切换，onStart再重新开始
		scheduledExecutorService.shutdown();
		super.onStop();
	}
	
	
	/**
	 * Builds the view and resets the goods, picture-bean and spec lists to empty, so data from an
	 * earlier view does not pile up.
	 */
	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.shopping_fragment, container, false);
		// Reads the id from arguments rather than trusting the field, which is null after
		// recreation through the no-argument constructor.
		id=getArguments().getString("id");
		goods1=new ArrayList<Goods>();
		goods = new ArrayList<NewGoodsBean>();
		goods_guige=new ArrayList<Goods_guige>();
		evaluateListView = (MyListView) view.findViewById(R.id.evaluate);
		init();
		
		return view;
	}

	/**
	 * The two requests run in parallel. Goods info and comments are chained after the picture list
	 * succeeds.
	 */
	@Override
	public void loadData() {
		getgoodsmsgimg();
		getgoodsmsgguige();
	}


	/**
	 * Looks up the page views and makes the spec row open the popup through onClick.
	 */
	public void init() {
		tv_default_spec=(TextView) view.findViewById(R.id.jk);
		commentNumber=(TextView) view.findViewById(R.id.evaluateNumber);
		selectGoodsParameter = (LinearLayout) view
				.findViewById(R.id.ll_xuanzegoods);
		tv_goodsname=(TextView) view.findViewById(R.id.tv_goodsname);
		tv_goodssp=(TextView) view.findViewById(R.id.tv_spacie);
		tv_goodssped=(TextView) view.findViewById(R.id.tv_spacied);
		im=(ImageView) view.findViewById(R.id.goods_fengxiang);
		

		selectGoodsParameter.setOnClickListener(this);
	}
	
	
	/**
	 * Posts goods_id and fills img from the img_url of each entry under the key "date".
	 */
	public void getgoodsmsgimg(){
		AsyncHttpClient client = new AsyncHttpClient();
		String url = MyApplication.URL + "goods/get_picture_list/";
		RequestParams params = new RequestParams();
		params.setContentEncoding("utf-8");
		params.add("goods_id",id);
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				JSONObject rep = JSON.parseObject(responseString);
				// Server payloads use the key "date" throughout this class. The goods info request
				// and inviewpage run only when at least one picture came back.
				if (rep.getJSONArray("date") != null) {
					JSONArray array = rep.getJSONArray("date");
					// With an empty list nothing further runs, so goods info, comments and the
					// carousel are never loaded.
					if(array.size()>0)
					{
					 img=new  String[array.size()];
					for (int i = 0; i < array.size(); i++) {
						JSONObject obj = (JSONObject) array.get(i);
						img[i]=obj.getString("img_url");
							
					}
					// Goods info is requested only after img is filled, because save() reads
					// img[0].
					getgoodsmsg();
					inviewpage();
					}
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				
			}
		});
	}
	/**
	 * Builds one ImageView per picture and the matching page titles. For example, 3 pictures give
	 * the titles "1/3", "2/3" and "3/3".
	 */
	public void inviewpage()
	{
		imageResId = new int[] { R.drawable.a, R.drawable.b, R.drawable.c,
				R.drawable.d, R.drawable.e };
		imageViews = new ArrayList<ImageView>();
		
	titles = new String[img.length]; // 图片描述初始化
		
		for(int i=0;i<img.length;i++)
		{
			titles[i] =  (i+1)+"/"+img.length;
		}

		// 初始化图片资源
		for (int i = 0; i < img.length; i++) {
			Log.d("debug", "img"+img.length);
			ImageView imageView = new ImageView(getActivity());
			// The image loads asynchronously into the view using the shared display options.
			ImageLoader.getInstance().displayImage(MyApplication.URLimg+"/"+img[i], imageView, options);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imageView);

	}
		Log.d("debug", "img11"+img.length);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		// The counter starts on the first page, which matches titles[0].
		tv_title.setText("1/"+img.length);
		Log.d("debug", "img121"+img.length);

		Log.d("debug", "img2"+titles[0]);
		viewPager = (ViewPager) view.findViewById(R.id.vp);
		// The adapter is attached only after imageViews is filled, because getCount reads it.
		// Setting viewPager here also lets ScrollTask start its switching.
		pagerAdapter = new MyAdapter();
		// 设置填充ViewPager页面的适配器
		viewPager.setAdapter(pagerAdapter);
		// 设置一个监听器，当ViewPager中的页面改变时调用
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
	}
	/**
	 * Fills the header name, VIP price, regular price and comment count from the first goods bean.
	 * It runs on the main thread through handler2.
	 */
	void goodsdate(){
		tv_goodsname.setText(goods.get(0).getGoods_name()+"");
		tv_goodssp.setText("vip￥"+goods.get(0).getGoods_price_vip());
		tv_goodssped.setText("普通会员价￥"+goods.get(0).getGoods_price_true());
		commentNumber.setText("("+goods.get(0).getCommond_num()+"人评价)");
	}
	
	
	
	/**
	 * A status of "100" is treated as success. On success the bean is stored, then the header
	 * update, the browsing-history record and the comment request follow in that order.
	 */
	public void getgoodsmsg(){
		AsyncHttpClient client = new AsyncHttpClient();
		String url = MyApplication.URL + "goods/get_goods_info/";
		RequestParams params = new RequestParams();
		params.add("goods_id", id);
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				JSONObject rep = JSON.parseObject(responseString);
				JSONObject obj = rep.getJSONObject("date");
				if(rep.getString("status").equals("100")){
					NewGoodsBean vo1=JSON.toJavaObject(obj,NewGoodsBean.class);
					goods.add(vo1);
					// Posting to handler2 moves the header update onto the main thread's queue.
					handler2.sendEmptyMessage(13124);
					save();
					comment();
				}
				Log.d("debug", "goods"+goods.toString());
				}
				

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
			

		}});
	}
	/**
	 * Only for a logged-in user (login == 1). It records name, today's date as yyyy-MM-dd, price,
	 * first picture URL and goods id as a browsing-track entry.
	 */
	private void save() {
		if(MyApplication.login==1)
		{
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String time = dateFormat.format(new Date());
		ApkEntity entity=new ApkEntity(goods.get(0).getGoods_name(),time,goods.get(0).getGoods_price_true(),MyApplication.URLimg+"/"+img[0],id);
        Remember.setTrack(getActivity(), entity);
		}
	}
	/**
	 * Each entry under "date" is one spec group, named by spec_name. Its "child" array holds the
	 * options, each with child_id and spec_name.
	 */
	public void getgoodsmsgguige(){
		AsyncHttpClient client = new AsyncHttpClient();
		String url = MyApplication.URL + "goods/get_goods_properties/";
		RequestParams params = new RequestParams();
		params.add("goods_id", id);
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				JSONObject rep = JSON.parseObject(responseString);

				JSONArray array = rep.getJSONArray("date");
					
				for (int i = 0; i < array.size(); i++) {
					JSONObject obj = (JSONObject) array.get(i);
					JSONArray arry1=obj.getJSONArray("child");
					String typeName=obj.getString("spec_name");
					Goods_guige go=new Goods_guige();
					go.setTypename(typeName);
					List<Goods_guige.Menu> ls1=new ArrayList<Goods_guige.Menu>();
					for(int j=0;j<arry1.size();j++)
					{
						Goods_guige.Menu mu=go.new Menu();
						JSONObject obj1 = (JSONObject) arry1.get(j);
						String childId=obj1.getString("child_id");
						String menuName=obj1.getString("spec_name");
						mu.setChildId(childId);
						mu.setMenuname(menuName);
						ls1.add(mu);
						
					}
					go.setMenu(ls1);
					goods_guige.add(go);
					// Sent once per group. Handling it sets specLoaded and picks the first option
					// of each group as the default selection.
					handler.sendEmptyMessage(153);
				}
				// The grid array gets one slot per group and is created here, after all groups are
				// parsed; showPopWindow writes into it.
				gd=new GridView[goods_guige.size()];
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
			

		}});

	}
	
	/**
	 * The request runs asynchronously, so this method always returns null. Its result arrives in
	 * the callback, which sets stock, the value used as the upper limit by pop_add, and
	 * goodsCode, which is sent when adding to the cart. Specs that are not used are sent as "".
	 */
	public String getgoodsmsgkucun(String specOne,String specTwo,String specThree){
		AsyncHttpClient client = new AsyncHttpClient();
		String url = MyApplication.URL + "goods/get_spec_priceandkucun/";
		RequestParams params = new RequestParams();
		params.add("spec_one", specOne);
		params.add("goods_id", id);
		params.add("spec_two", specTwo);
		params.add("spec_three", specThree);
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				JSONObject rep = JSON.parseObject(responseString);

				String status=rep.getString("status");
				JSONObject obj = rep.getJSONObject("date");
					
				// Only on status "100" are stock, goodsCode and the popup prices updated.
				// Otherwise they keep their earlier values.
				if(status.equals("100")){
					String goods_price_true=obj.getString("goods_price_true");
					// The value is trimmed so it can equal the trimmed quantity text in pop_add.
					stock=obj.getString("goods_stock").trim();
					String vip=obj.getString("goods_price_vip");
					goodsCode=obj.getString("goods_code");
					// Stock is shown followed by the product's unit from the first goods bean.
					tv_kc.setText("库存："+stock+goods.get(0).getGoods_dw());
					pop_vip.setText("vip￥"+vip);
					tv_price_true.setText("￥"+goods_price_true);
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(getActivity(), "获取库存信息失败", Toast.LENGTH_SHORT).show();
			

		}});
		return null;

	}

	
	/**
	 * GET with goods_id and user_id. The reply's type is parsed as an int and passed to the
	 * handler (1523), which sets the collect icon in the open popup.
	 */
	void getCollect() {
		
		AsyncHttpClient client = new AsyncHttpClient();
		String url = MyApplication.URL + "goods/get_goodsCollectTpye/";
		RequestParams params = new RequestParams();
		params.add("goods_id", id);
		params.add("user_id",MyApplication.userId);
		client.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				JSONObject rep = JSON.parseObject(responseString);
				JSONObject obj = rep.getJSONObject("date");
				if(rep.getString("status").equals("100")){
					collectType=Integer.parseInt(obj.getString("type"));
					handler.sendEmptyMessage(1523);
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(getActivity(), "数据获取错误",
						Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * The popup is built fresh each time it opens. It dims the activity window to alpha 0.5, and
	 * its dismiss listener sets it back to 1, however it closes.
	 */
	private void showPopWindow(Context context, View parent) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vPopWindow = layoutInflater.inflate(R.layout.pop_goods, null,
				false);
		// The quantity starts at "1" on every opening, whatever was chosen last time.
		goodsNumber = "1";
		popWindow = new PopupWindow(vPopWindow, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popWindow.setAnimationStyle(R.style.popWindow_anim_style);
		WindowManager.LayoutParams params = getActivity().getWindow()
				.getAttributes();
		params.alpha = 0.5f;// 产生背景变暗效果
		getActivity().getWindow().setAttributes(params);
		// However the popup is dismissed, the window's alpha goes back to 1.
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
				params.alpha = 1f;
				getActivity().getWindow().setAttributes(params);
			}
		});
		popWindow.setOutsideTouchable(true);
		popWindow.setFocusable(true);
		popWindow.setTouchable(true);
		popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// Any touch on the popup's root view closes the popup and passes the current goodsCode and
		// quantity to callListener. The false return lets the touch continue to child views.
		vPopWindow.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closePopupWindow();
				callListener.goodsBack(goodsCode, goodsNumber);
				
				return false;
			}
		});
		pop=(ImageView) vPopWindow.findViewById(R.id.iv_adapter_grid_pic);	
		tv_g=(TextView) vPopWindow.findViewById(R.id.tv_canshu);
		im_collection=(ImageView) vPopWindow.findViewById(R.id.college);
		tv_g1=(TextView) vPopWindow.findViewById(R.id.tv_canshu1);
		tv_g2=(TextView) vPopWindow.findViewById(R.id.tv_canshu2);
		pop_vip=(TextView) vPopWindow.findViewById(R.id.tv_spacie_pop);
		tv_kc=(TextView) vPopWindow.findViewById(R.id.pop_kc);
		tv_kc.setText("库存：");
		shoppingCar=(ImageView) vPopWindow.findViewById(R.id.add_cat);
		shoppingCar.setOnClickListener(this);
		tvadd=(TextView) vPopWindow.findViewById(R.id.pop_add);
		pop_reduce=(TextView) vPopWindow.findViewById(R.id.pop_reduce);
		pop_num=(EditText) vPopWindow.findViewById(R.id.pop_num);
		popbay=(Button) vPopWindow.findViewById(R.id.bt_buy);
		popbay.setOnClickListener(this);
		tvadd.setOnClickListener(this);
		pop_reduce.setOnClickListener(this);
		tv_price_true=(TextView) vPopWindow.findViewById(R.id.tv_spacied_pop);
		// Prices start from the goods bean and are replaced by the stock reply once a spec is
		// chosen.
		pop_vip.setText("vip￥"+ goods.get(0).getGoods_price_vip());
		tv_price_true.setText("普通会员价￥"+goods.get(0).getGoods_price_true());
		loader.displayImage(MyApplication.URLimg+"/"+img[0], pop, options);
		LinearLayout ll = (LinearLayout) vPopWindow
				.findViewById(R.id.linearlayout_cat);
		// Shows one spec label per group for 1 to 3 groups. With zero or more than three groups,
		// none are made visible.
		if(goods_guige.size()==1)
		{
			tv_g.setVisibility(View.VISIBLE);
		}else if(goods_guige.size()==2){
			tv_g.setVisibility(View.VISIBLE);
    		tv_g1.setVisibility(View.VISIBLE);
    		}else if(goods_guige.size()==3){
    			tv_g1.setVisibility(View.VISIBLE);
    			tv_g.setVisibility(View.VISIBLE);
    			tv_g2.setVisibility(View.VISIBLE);
    		}
		// Each group gets an inflated goods_xiangq block: a title plus a grid whose adapter knows
		// its group index and the group count. This fragment is registered as the checked
		// listener, so taps come back to getChoiceData.
		for (int i = 0; i < goods_guige.size(); i++) {  
            final View[] view = new View[goods_guige.size()]; 
            view[i] = getActivity().getLayoutInflater().inflate(  
                    R.layout.goods_xiangq, null);   
           TextView tv=(TextView) view[i].findViewById(R.id.tv);
            // Fills the slot sized in the spec reply, so this loop needs gd to have at least
            // goods_guige.size() entries.
            gd[i]=(GridView) view[i].findViewById(R.id.gridView1); 
           Adapter_grid_goodsguige ap=new Adapter_grid_goodsguige(getActivity(),getlist1(i),id,i,goods_guige.size()); 
		    ap.setOnCheckedChanged(this);
		    gd[i].setAdapter(ap);
            tv.setText(""+goods_guige.get(i).getTypename());   
            
            // The block's id is set to the group index.
            view[i].setId(i);   
            ll.addView(view[i]);  
           
        }
		
	}

	/**
	 * Dismissing triggers the dismiss listener, which restores the window alpha. Nulling the field
	 * makes later checks see the popup as closed.
	 */
	private void closePopupWindow() {
		if (popWindow != null && popWindow.isShowing()) {
			popWindow.dismiss();
			popWindow = null;
		}
	}
	/**
	 * Returns group j's own option list. The loop only reassigns the same reference, so a group
	 * with no options yields a new empty list.
	 */
	public  List<Goods_guige.Menu> getlist1(int j)
	{
		List<Goods_guige.Menu> list=new ArrayList<Goods_guige.Menu>();
		for(int i=0;i<goods_guige.get(j).getMenu().size();i++)
		{
			 list=goods_guige.get(j).getMenu();
		}
		return list;
	}

	/**
	 * One handler for the spec row, the minus and plus buttons, the cart icon and the buy button.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_xuanzegoods:
			if (popWindow != null && popWindow.isShowing()) {
				popWindow.dismiss();
			} else {
				
				// specLoaded becomes true only after at least one spec group has been handled.
				// Before that, only a "loading" toast is shown.
				if (specLoaded==true) {
					showPopWindow(getActivity(), v);
					popWindow.showAsDropDown(v, 0, 5);// 需要以某个控件为参照物
					// The collect state is asked for only when a user id exists, since the request
					// sends it as user_id.
					if(MyApplication.userId!=null)
					{
						getCollect();
					}
				} else {
					Toast.makeText(getActivity(), "数据加载中...",
							Toast.LENGTH_SHORT).show();
				}

			}	
			break;
		
	case  R.id.pop_reduce:
		// Lowers the quantity unless the text is exactly "1". For example, "3" becomes "2", and
		// the new value is also stored in goodsNumber.
		if(!pop_num.getText().toString().equals("1")){
			String num_reduce=(Integer.valueOf(pop_num.getText().toString())-1)+"";
			pop_num.setText(num_reduce);
			goodsNumber=num_reduce;}
		else{
			Toast.makeText(getActivity(), "购买数量不能低于1件", Toast.LENGTH_SHORT).show();
		}
		break;
		case  R.id.pop_add:
			// The quantity can only grow until it equals the stock string exactly. Before any
			// stock response, stock is null, so there is no upper limit.
			if(!pop_num.getText().toString().trim().equals(stock)){
				// Example: with stock "5" and quantity "4", the quantity becomes "5", and the next
				// tap shows the limit toast.
				String num_add=(Integer.valueOf(pop_num.getText().toString())+1)+"";
				pop_num.setText(num_add);
				goodsNumber=num_add;
				}
				else{
					Toast.makeText(getActivity(), "不能超过最大产品数量", Toast.LENGTH_SHORT).show();
				}
			break;
			
		case R.id.add_cat:
			// A logged-in user is sent to Main with page 2. Otherwise the user goes to the login
			// screen.
			Intent intent1=new Intent();
			if(MyApplication.login==1)
			{
				// Once bt_buy has set isadd to 6, the next tap on the cart icon only navigates to
				// page 2 of Main and does not add the item again; later taps add it.
				if(isadd!=6)
				{
				addgoodscat(goodsCode,goodsNumber);
				}
				isadd=0;
				intent1.putExtra("page", 2);
				intent1.setClass(getActivity(), Main.class);
				startActivity(intent1);
				
			}else{
				Toast.makeText(getActivity(), "您尚未登录，请登录", Toast.LENGTH_SHORT).show();
				
				intent1.setClass(getActivity(),LoginActivity.class);
				startActivity(intent1);
			
				}
			break;
			// Closes the popup before adding, so the dismiss listener restores the window alpha
			// first.
			case R.id.bt_buy:
				if (popWindow.isShowing()){
					closePopupWindow();
					}
				if(MyApplication.login==1){	
					// 标记已加入购物车，之后第一次点购物车图标时不再重复加入
					isadd=6;
					addgoodscat(goodsCode,goodsNumber);	
				}else{
					Toast.makeText(getActivity(), "您尚未登录，请登录", Toast.LENGTH_SHORT).show();
					Intent intent=new Intent(getActivity(),LoginActivity.class);
					getActivity().startActivity(intent);
				}
				
					break;

		}
	}

	/**
	 * Posts user, goods, spec code and quantity. On a non-"100" status the server's info text is
	 * shown as the toast.
	 */
	public void addgoodscat(String goods_code,String num) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = MyApplication.URL+"goods/addto_cart/";
		RequestParams params = new RequestParams();
		params.add("user_id",MyApplication.userId);
		params.add("goods_id", id);
		params.add("goods_code", goods_code);
		params.add("goods_number", num);
		client.post(url, params, new TextHttpResponseHandler() {
			

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				JSONObject rep = JSON.parseObject(responseString);
				if(rep.getString("status").equals("100")){
					Toast.makeText(getActivity(), "加入购物车成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getActivity(), ""+rep.getString("info"), Toast.LENGTH_SHORT).show();

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * groupIndex is the spec group index from 0 to 2, and position is the chosen cell. The option
	 * id is saved into specId0, specId1 or specId2 so the stock query can use the current selection
	 * for every group. Groups after the first get a "+" prefix on their label.
	 */
	@Override
	public void getChoiceData(String name, String specId, int position,int groupIndex) {
		((Button) gd[groupIndex].getChildAt(position).findViewById(
				R.id.bt_search)).setBackgroundResource(R.color.orange);
		// The tapped cell's button in that group's grid turns orange.
		if(groupIndex==0)
		{
			specId0=specId;
			tv_g.setText(name);
		}
		if(groupIndex==1)
		{
			specId1=specId;
			tv_g1.setText("+"+name);
		}
		if(groupIndex==2)
		{
			specId2=specId;
			tv_g2.setText("+"+name);
		}
		// The stock query always sends the current id of every existing group. For example, with
		// two groups holding "12" and "30", it sends spec_one "12", spec_two "30" and spec_three
		// "".
		if(goods_guige.size()==1)
		{
			getgoodsmsgkucun(specId0,"","");
		}else if(goods_guige.size()==2){
				
    		getgoodsmsgkucun(specId0,specId1,"");
    		}else if(goods_guige.size()==3){
    			
    			getgoodsmsgkucun(specId0,specId1,specId2);
    		}
	}
	@Override
	public void getChoiceData1(int position, boolean isbainji,
			ArrayList<HashMap<String, Object>> arrayList) {
		
	}
	/**
	 * GET of the comment list. comment_count sets the header count, and a null or blank count
	 * shows 0.
	 */
	public void comment() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = MyApplication.URL + "goods/get_comment_list";
		RequestParams params = new RequestParams();
		params.add("goods_id", id);
		client.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				JSONObject rep = JSON.parseObject(responseString);
				if (rep.getJSONObject("date") != null) {
					array = rep.getJSONObject("date").getJSONArray("comment_list");
					if(rep.getJSONObject("date").getString("comment_count")!=null && rep.getJSONObject("date").getString("comment_count").trim().length()>0)
				{
					commentNumber.setText("("+rep.getJSONObject("date").getString("comment_count").trim()+"人评价)");
					
				}else{
					commentNumber.setText("(0人评价)");
					}}
				// showData runs even when "date" is missing; it then uses whatever array already
				// holds.
				showData();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				showToast(getActivity(), "数据访问出错");
			}
		});

	}

	/**
	 * Turns each comment JSON into a GoodsComment and attaches one ImageURL per comma-separated
	 * entry in show_imgtag. For example, "a.jpg,b.jpg" gives two entries tagged with the
	 * commenter's user id.
	 */
	public void showData() {
		if (array != null && array.size() != 0) {
			for (int i = 0; i < array.size(); i++) {
				JSONObject object = (JSONObject) array.get(i);
				GoodsComment comment = JSONObject.toJavaObject(object,
						GoodsComment.class);
				// Clearing first keeps the image list from holding entries other than those parsed
				// from show_imgtag.
				comment.img_list.clear();
				String[] split = comment.show_imgtag.split(",");
				for (int j = 0; j < split.length; j++) {
					ImageURL imageURL = new ImageURL();
					imageURL.id = comment.user_id;
					imageURL.Url = split[j];
					comment.img_list.add(imageURL);
				}
				// list is a field that is never cleared, so each call appends to the comments
				// already shown.
				list.add(comment);
			}
			adapterEvaluate = new AdapterEvaluate(list, getActivity());
			evaluateListView.setAdapter(adapterEvaluate);
		}
	
	}
	
	
	
	/**
	 * Runs on the main thread. Message 13124 shows the default spec label and fills the header
	 * once the goods bean exists.
	 */
	Handler handler2 = new Handler (new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 13124:
				tv_default_spec.setText("(默认选择"+goods.get(0).getSpec_value()+")");
				goodsdate();
				break;

			default:
				break;
			}
			return false;
		}
	});


	/**
	 * Advances the carousel index from the scheduler thread.
	 */
	private class ScrollTask implements Runnable {

		public void run() {

			// Skips its turns until inviewpage has set viewPager.
			if (viewPager == null) {
				return;
			}
			synchronized (viewPager) {
				System.out.println("currentItem: " + currentItem);
				// Runs on the executor thread, so it only advances the index and posts an empty
				// message; the page change itself happens on the main thread in the default branch
				// of handler. Example: with 3 images the index goes 0, 1, 2, 0. viewPager is set
				// only after imageViews has been filled with at least one picture.
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}

	}
	
	/**
	 * Keeps the host activity as callListener when it implements CallListener. Otherwise the cast
	 * fails, the exception is swallowed, and the field stays unset.
	 */
	@Override
	public void onAttach(Activity activity) {
	    try {
	        callListener = (CallListener) activity;
	    } catch (Exception e) {
	    }
	    super.onAttach(activity);
	}
	
	/**
	 * The fragment's own CallListener method does nothing; the popup's touch listener calls the
	 * activity's instead.
	 */
	@Override
	public void goodsBack(String goodsCode, String number) {
		
	}
	/**
	 * Main-thread handler with three roles. 153 marks specs as loaded and picks defaults, 1523
	 * shows the collect state, and the empty messages from ScrollTask (what 0) fall to default and
	 * move the pager.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 153:
				specLoaded=true;
				// Defaults are the first option of each group. For example, with two groups
				// specId0 and specId1 get their first child ids, and specId2 stays "0".
				if(goods_guige.size()==1)
				{
					specId0=goods_guige.get(0).getMenu().get(0).getChildId();
				}else if(goods_guige.size()==2){
					specId0=goods_guige.get(0).getMenu().get(0).getChildId();
					specId1=goods_guige.get(1).getMenu().get(0).getChildId();
				}else if(goods_guige.size()==3){
					specId0=goods_guige.get(0).getMenu().get(0).getChildId();
					specId1=goods_guige.get(1).getMenu().get(0).getChildId();
					specId2=goods_guige.get(2).getMenu().get(0).getChildId();
				}
				
			break;
			case 1523:
				// Type 1 means collected and shows the filled icon. Any other value shows the
				// plain icon.
				if(collectType==1)
				{	
					isCollection=true;
					im_collection.setImageResource(R.drawable.second_2_collection);
				}else{
					isCollection=false;
					im_collection.setImageResource(R.drawable.zlde5);
				}
				break;
			default:
				viewPager.setCurrentItem(currentItem);
				break;
			}

		};

	};


	/**
	 * Serves the prebuilt ImageViews. It uses the older View-based overloads, where the page
	 * object is the ImageView itself.
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			int s=0;
			if (imageViews.size() > 0) {
				s = imageViews.size();
			}
			Log.d("debug", s+"");
			Log.d("debug",imageViews.size()+"");
			return s;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {

			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(imageViews.get(arg1));
			// The returned view is the page key, which isViewFromObject checks by identity.
			return imageViews.get(arg1);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public void finishUpdate(View arg0) {

		}

	}

	/**
	 * ViewPager的监听器 当ViewPager中页面的状态发生改变时调用
	 * 
	 * 
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		private int oldPosition = 0;

		/**
		 * Keeps currentItem in step with manual swipes, so auto-scroll continues from the page the
		 * user chose, and shows that page's "n/total" title.
		 */
		public void onPageSelected(int position) {
			currentItem = position;
			tv_title.setText(titles[position]);
			
			oldPosition = position;
		}

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

	}

}

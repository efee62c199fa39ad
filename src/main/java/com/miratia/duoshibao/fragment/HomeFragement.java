/*
 * Builds the home screen: inflates the layout, wires the category tiles, and loads four sections
 * from the server, namely a banner carousel, an event (game) carousel, and two product grids. A
 * fixed flash-sale list is shown with a countdown timer. Each network call parses the "date" array
 * of its JSON reply and hands it to a Show method, which fills the lists backing the pagers and
 * grid adapters. Each carousel gets a background thread that posts page indexes to a Handler on
 * the UI thread, pauses while the user touches it, and stops when onDestroy clears isRunning. The
 * page counters are shared between those threads and the page-change listeners.
 */
package com.miratia.duoshibao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.activity.CategoryActivity;
import com.miratia.duoshibao.activity.GoodsDetails;
import com.miratia.duoshibao.activity.HomeSeek;
import com.miratia.duoshibao.activity.LoginActivity;
import com.miratia.duoshibao.activity.MessageActivity;
import com.miratia.duoshibao.activity.Webstore;
import com.miratia.duoshibao.adapter.AdvAdapter;
import com.miratia.duoshibao.adapter.BannerAdvAdapter;
import com.miratia.duoshibao.adapter.LimitAdapter;
import com.miratia.duoshibao.adapter.PopularityLimitAdapter;
import com.miratia.duoshibao.adapter.TimeLimitAdapter;
import com.miratia.duoshibao.bean.Boutique;
import com.miratia.duoshibao.bean.Game;
import com.miratia.duoshibao.bean.HomeBanner;
import com.miratia.duoshibao.bean.HomeGoodsBean;
import com.miratia.duoshibao.myapplication.MyApplication;
import com.miratia.duoshibao.tool.MyCache;
import com.miratia.duoshibao.view.MyGridView;
import com.miratia.duoshibao.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;

/**
 * 首页
 */
public class HomeFragement extends BaseFragment implements View.OnTouchListener, View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Root view inflated in initView; ShowBanner and ShowGame later look up the dot ImageViews in
     * it, so initView must run before any response arrives.
     */
    private View view;
    /**
     * 轮播图片
     */
    private MyViewPager viewPager = null;
    /**
     * 游戏图片
     */
    private MyViewPager viewPager1 = null;
    /**
     * 标志小点
     */
    private ImageView[] imageViews = null;
    /**
     * Dot indicators for the game carousel; ShowGame sizes this array from viewPagers1 and fills
     * three fixed slots.
     */
    private ImageView[] imageViews1 = null;
    /**
     * 游戏名字
     */
    private String[] gameNames = new String[3];
    /**
     * 展示图片
     */
    private List<View> viewPagers = new ArrayList<View>();
    /**
     * Pages of the game carousel; ShowGame always leaves exactly three ImageViews here, which
     * nextGamePage and the three dot slots depend on.
     */
    private List<View> viewPagers1 = new ArrayList<View>();
    /**
     * 轮播图是否继续
     */
    private volatile boolean isContinue = true;
    /**
     * 游戏图片是否继续
     */
    private volatile boolean isContinue1 = true;
    /**
     * 轮播线程是否运行（页面销毁时停止）
     */
    private volatile boolean isRunning = true;
    /**
     * Created by countDown and cancelled by mHandler once the remaining time drops below zero.
     */
    private Timer timer = null;
    TimerTask task = null;
    int d = 0;
    int h = 0;
    int m = 0;
    int s = 0;
    // 首页轮播图
    JSONArray bannerArray = null;
    // 游戏
    JSONArray gameArray = null;
    // 品质精选
    JSONArray boutiqueArray = null;
    // 人气热销
    JSONArray popularityArray = null;
    // 当前展示的轮播图位置
    AtomicInteger bannerPage = new AtomicInteger(0);

    /**
     * Index of the game page to show next; written by the carousel thread through nextGamePage and
     * by ViewPageChangeListener2 on swipes, so it is atomic.
     */
    AtomicInteger gamePage = new AtomicInteger(0);

    private TextView timeTextView, eventTextView, seek;

    private MyGridView time_limit, quality_goods, popularity_gridview;

    private TimeLimitAdapter timeLimitAdapter;

    private LimitAdapter limitAdapter;

    private PopularityLimitAdapter popularityLimitAdapter;

    /**
     * 确定轮播图是四个
     */
    boolean isFour = true;
    /**
     * 确定游戏图片是三个
     */
    boolean isThree = true;
    /**
     * 限时抢购剩余时间（毫秒）
     **/
    private long time = 300000;
    /**
     * 优惠活动（游戏轮播）区块、限时抢购区块
     **/
    RelativeLayout eventSection, flashSale;
    /**
     * 装商品信息的ArrayList
     **/
    private List<HomeGoodsBean> homeGoodsBeans = new ArrayList<>();

    /**
     * Reused for each flash-sale item in loadData; each pass assigns a new object before adding
     * it, so the list never holds the same instance twice.
     */
    private HomeGoodsBean homeGoodsBean;

    /** 图片加载器 */
    ImageLoader imageLoader;

    /** 质量精品 **/
    private List<Boutique> boutiques = new ArrayList<>();

    /** 人气热销 **/
    private List<Boutique> popularitys = new ArrayList<>();

    /**
     * 储存从后台传输过来的URL
     **/
    List<String> url = new ArrayList<>();

    /**
     * Must run before loadData, because loadData and the response handlers use the grids, text
     * views and imageLoader that are looked up here.
     */
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_page, container, false);
        viewPager = (MyViewPager) view.findViewById(R.id.viewPager);
        viewPager1 = (MyViewPager) view.findViewById(R.id.viewPager1);
        timeTextView = (TextView) view.findViewById(R.id.time);
        eventTextView = (TextView) view.findViewById(R.id.event);
        seek = (TextView) view.findViewById(R.id.seek);
        time_limit = (MyGridView) view.findViewById(R.id.time_limit);
        quality_goods = (MyGridView) view.findViewById(R.id.quality_goods);
        popularity_gridview = (MyGridView) view.findViewById(R.id.popularity_gridview);
        eventSection = (RelativeLayout) view.findViewById(R.id.aa);
        flashSale = (RelativeLayout) view.findViewById(R.id.flash_sale);
        view.findViewById(R.id.store).setOnClickListener(this);
        view.findViewById(R.id.classify).setOnClickListener(this);
        view.findViewById(R.id.catering).setOnClickListener(this);
        view.findViewById(R.id.hairdressing).setOnClickListener(this);
        view.findViewById(R.id.housekeeping).setOnClickListener(this);
        view.findViewById(R.id.car).setOnClickListener(this);
        view.findViewById(R.id.home_furnishing).setOnClickListener(this);
        view.findViewById(R.id.second_hand).setOnClickListener(this);
        view.findViewById(R.id.fashion).setOnClickListener(this);
        view.findViewById(R.id.education).setOnClickListener(this);
        view.findViewById(R.id.message).setOnClickListener(this);

        quality_goods.setOnItemClickListener(this);

        popularity_gridview.setOnItemClickListener(this);

        seek.setOnClickListener(this);
        // 初始化ImageLoader模块 imageLoader用于加载图片
        imageLoader = ImageLoader.getInstance();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the while loops of both carousel threads on their next check, so they stop posting
        // page changes to views that are gone.
        isRunning = false;
    }

    /**
     * The four requests only start here; their replies arrive later and fill the lists that the
     * adapters created below already wrap.
     */
    @Override
    public void loadData() {
        // 游戏图片
        getHomeGameData();
        // 轮播图
        getHomeData();
        // 品质精选
        getBoutiqueData();
        // 人气热销
        getPopularityData();
        // 限时抢购
        for (int i = 0; i < prices.length; i++) {
            // Builds one bean per index of the parallel images, names and prices arrays; the loop
            // is bounded by prices, so all three arrays must have at least that many entries.
            homeGoodsBean = new HomeGoodsBean();
            homeGoodsBean.setImage(images[i]);
            homeGoodsBean.setName(names[i]);
            homeGoodsBean.setPrice(prices[i]);
            homeGoodsBeans.add(homeGoodsBean);
        }
        timeLimitAdapter = new TimeLimitAdapter(getActivity(), homeGoodsBeans);
        time_limit.setAdapter(timeLimitAdapter);
        // The countdown starts through mHandler's case 1 rather than by calling countDown
        // directly, so the timer is set up from the handler's message queue.
        mHandler.sendEmptyMessage(1);

        // 品质精选
        limitAdapter = new LimitAdapter(getActivity(), boutiques);

        // 人气热销
        popularityLimitAdapter = new PopularityLimitAdapter(getActivity(), popularitys);
        // Both grid adapters wrap the same lists that ShowBoutique and ShowPopularity fill later,
        // so a notifyDataSetChanged there is enough to show the data.
        quality_goods.setAdapter(limitAdapter);
        popularity_gridview.setAdapter(popularityLimitAdapter);
    }

    /**
     * Advances the banner index and then blocks the calling carousel thread for three seconds,
     * which sets the auto-advance interval.
     */
    public void nextBannerPage() {
        bannerPage.incrementAndGet();
        // imageViews always has four entries, so the index wraps after 3: for example 3 becomes 4,
        // then 4 minus 4 gives 0.
        if (bannerPage.get() > imageViews.length - 1) {
            bannerPage.getAndAdd(-4);
        }
        // An interrupt only ends the pause early; the loop in the carousel thread keeps going.
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Same as nextBannerPage but for the three game pages, with a two-second pause; for example 2
     * becomes 3, then 3 minus 3 gives 0.
     */
    public void nextGamePage() {
        gamePage.incrementAndGet();
        if (gamePage.get() > imageViews1.length - 1) {
            gamePage.getAndAdd(-3);
        }
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Each branch either picks a target screen or shows a toast, and the activity starts only when
     * an Intent was chosen.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.classify:
                intent = new Intent(getActivity(), CategoryActivity.class);
                break;
            case R.id.message:
                // The message screen opens only when MyApplication.login equals 1; any other value
                // sends the user to the login screen instead.
                if (MyApplication.login == 1) {
                    intent = new Intent(getActivity(), MessageActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                break;
            case R.id.seek:
                intent = new Intent(getActivity(), HomeSeek.class);
                break;
            case R.id.viewPager:
                @SuppressWarnings("unused")
                View view = viewPagers.get(viewPager.getCurrentItem());
                break;
            case R.id.store:
                intent = new Intent(getActivity(), Webstore.class);
                break;
            case R.id.catering:
            case R.id.hairdressing:
            case R.id.housekeeping:
            case R.id.education:
            case R.id.car:
            case R.id.home_furnishing:
            case R.id.second_hand:
            case R.id.fashion:
                showToast(getActivity(), "此功能暂时未开放，期待下次更新");
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Shared by both product grids, so it relies on each grid adapter returning a Boutique
        // from getItemAtPosition; the goods_id extra is what GoodsDetails receives.
        Boutique boutique = (Boutique) parent.getItemAtPosition(position);
        Intent intent = new Intent(getActivity(), GoodsDetails.class);
        intent.putExtra("goodsId", boutique.getGoods_id());
        startActivity(intent);
    }

    /**
     * Pauses a carousel's auto-advance while a finger is down or moving on it, and resumes it on
     * any other action, such as up or cancel.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.viewPager:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        isContinue = false;
                        break;
                    default:
                        isContinue = true;
                        break;
                }
                break;
            case R.id.viewPager1:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        isContinue1 = false;
                        break;
                    default:
                        isContinue1 = true;
                        break;
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the ViewPager still handles the swipe
        // itself.
        return false;
    }


    /**
     * Receives page indexes from the banner thread; msg.what is the page number, and index 0 is
     * set without animation so the wrap from the last page back to the first jumps instead of
     * scrolling back across every page.
     */
    Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 第一张轮播图从0动画的执行过程判断
            if (msg.what == 0) {
                // 判断索引值为0时，执行无动画方法
                viewPager.setCurrentItem(msg.what, false);
            } else {
                // 否则有动画
                viewPager.setCurrentItem(msg.what);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 限时抢购商品图片
     **/
    private int[] images = new int[]{R.drawable.a, R.drawable.b, R.drawable.c};
    /**
     * 限时抢购商品名字
     **/
    private String[] names = new String[]{"苗方清颜祛痘套装", "欧皇美容养生代金券", "英孚教育体验卷"};
    /**
     * 价格
     **/
    private String[] prices = new String[]{"￥90.00", "￥156.00", "￥133.00"};

    /**
     * Same index handling as viewHandler, applied to the game carousel.
     */
    Handler viewHandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 第一张轮播图从0动画的执行过程判断
            if (msg.what == 0) {
                // 判断索引值为0时，执行无动画方法
                viewPager1.setCurrentItem(msg.what, false);
            } else {
                // 否则有动画
                viewPager1.setCurrentItem(msg.what);
            }
            super.handleMessage(msg);
        }
    };
    /**
     * 当数据改变时，对应的改时间框的数据
     **/
    Handler mHandler = new Handler() {
        // Case 0 is one countdown tick from the timer, and case 1 starts the countdown from
        // loadData.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Splits the remaining milliseconds into hours, minutes and seconds; for
                    // example 300000 gives h=0, remainder 300000, m=5, remainder 0, s=0, shown as
                    // 0小时5分钟0秒.
                    h = (int) (time / (1000 * 60 * 60));
                    int temp1 = (int) (time % (1000 * 60 * 60));
                    m = temp1 / (1000 * 60);
                    int temp2 = temp1 % (1000 * 60);
                    s = temp2 / 1000;
                    // The display uses the value from before this decrement, so the last tick
                    // shows 0 seconds while time becomes -1000.
                    time -= 1000;
                    // Cancelling here stops further ticks; without it the timer would keep posting
                    // messages every second after zero.
                    if (time < 0) {
                        timer.cancel();
                    }
                    timeTextView.setText(h + "小时" + m + "分钟" + s + "秒");
                    break;
                case 1:
                    countDown();
                    break;
                default:
                    break;

            }
        }

    };

    /**
     * 开始倒计时（通过mHandler发送消息到主线程）
     **/
    public void countDown() {
        // Each call creates a new Timer, so countDown is meant to be reached once per loadData.
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        };
        // First tick after one second, then one every second on the Timer's own thread; the tick
        // only posts a message, so the TextView is updated by mHandler.
        timer.schedule(task, 1000, 1000);
    }

    /**
     * 加载轮播图
     */
    public void getHomeData() {
        // 创建异步请求对象
        AsyncHttpClient client = new AsyncHttpClient();
        // 编辑访问网址
        String url = MyApplication.URL + "index/get_bannerlist/position_id/1";

        // 对要访问的URL进行封装
        RequestParams params = new RequestParams();
        // 异步访问url
        client.get(url, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The reply must be a JSON object; only a present "date" array replaces
                // bannerArray, otherwise ShowBanner sees the previous value, which is null on
                // first load.
                JSONObject rep = JSON.parseObject(responseString);
                if (rep.getJSONArray("date") != null) {
                    bannerArray = rep.getJSONArray("date");
                }
                // Called even when "date" is missing, so ShowBanner handles the empty case with
                // its "没有数据" toast.
                ShowBanner();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast(getActivity(), "数据加载失败");
            }
        });
    }

    /**
     * Always ends with exactly four pages in viewPagers and one link per page in url at the same
     * index, which BannerAdvAdapter receives together.
     */
    private void ShowBanner() {
        // 首页轮播图
        if ((bannerArray != null) && (bannerArray.size() != 0)) {
            // 设置标志位
            int temp = 0;
            // 对后台传输过来的数据短进行判断
            if (bannerArray.size() < 4) {
                // When the server returns fewer than 4 banners, the list is walked again and again
                // until exactly 4 pages exist. This fills the 4 dots and matches the fixed wrap in
                // nextBannerPage(). For example, 3 items give the pages 0, 1, 2, 0.
                while (isFour) {
                    // temp counts pages across passes of this for loop, so with 2 items the pages
                    // come out as 0, 1, 0, 1 and the break fires on the fourth.
                    for (int i = 0; i < bannerArray.size(); i++) {
                        // 每更新一次，标志位自增一次
                        temp++;
                        JSONObject obj = (JSONObject) bannerArray.get(i);
                        HomeBanner vo1 = JSON.toJavaObject(obj, HomeBanner.class);
                        // 添加轮播图的链接
                        if (vo1.getBanner_url() != null) {
                            url.add(vo1.getBanner_url());
                        } else {
                            url.add("");
                        }
                        // Each page is a new ImageView even when an item repeats, since a view can
                        // belong to only one page.
                        ImageView img1 = new ImageView(getActivity());
                        img1.setScaleType(ImageView.ScaleType.FIT_XY);
                        // 图片加载
                        imageLoader.displayImage(MyApplication.URLimg + vo1.getBanner_img(), img1, MyCache.cache());
                        // 在轮播图上添加每一个后台传输过来的img
                        viewPagers.add(img1);
                        // 判断标志位是否到最后一个
                        if (temp == 4) {
                            // 停止循环
                            isFour = false;
                            break;
                        }
                    }
                }
            } else {
                // 随机显示4张轮播图片
                for (int i = 0; i < 4; i++) {
                    // 随机取数
                    int num = (int) (Math.random() * bannerArray.size());
                    // 通过随机数拿到JSONObject对象
                    JSONObject obj = (JSONObject) bannerArray.get(num);
                    // 将该对象从集合中移除
                    bannerArray.remove(num);
                    // 通过vo1对象进行数据加载
                    HomeBanner vo1 = JSON.toJavaObject(obj, HomeBanner.class);
                    // 添加轮播图的链接
                    if (vo1.getBanner_url() != null) {
                        url.add(vo1.getBanner_url());
                    } else {
                        url.add("");
                    }
                    // Four distinct items are chosen: each pick removes its entry from
                    // bannerArray, so with 6 entries the random range shrinks 6, 5, 4, 3.
                    ImageView img1 = new ImageView(getActivity());
                    img1.setScaleType(ImageView.ScaleType.FIT_XY);
                    // 图片加载
                    imageLoader.displayImage(MyApplication.URLimg + vo1.getBanner_img(), img1, MyCache.cache());
                    // 在轮播图上添加每一个后台传输过来的img
                    viewPagers.add(img1);
                }
            }
            // 在轮播图上添加小点
            imageViews = new ImageView[viewPagers.size()];
            // The four dot slots are fixed layout views; the array length equals
            // viewPagers.size(), which both branches above make four.
            imageViews[0] = (ImageView) view.findViewById(R.id.img1);
            imageViews[1] = (ImageView) view.findViewById(R.id.img2);
            imageViews[2] = (ImageView) view.findViewById(R.id.img3);
            imageViews[3] = (ImageView) view.findViewById(R.id.img4);
            // 设置adp
            viewPager.setAdapter(new BannerAdvAdapter(viewPagers, getActivity(), url));
            // 设置改变监听
            viewPager.setOnPageChangeListener(new ViewPageChangeListener1());
            // 设置触碰监听
            viewPager.setOnTouchListener(this);
            // 启动自动轮播线程
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs until onDestroy; when isContinue is false, no message is sent and no
                    // pause happens until touching ends.
                    while (isRunning) {
                        // Posts the current index first and then advances, so page 0 is shown
                        // first and each later page follows after the three-second pause.
                        if (isContinue) {
                            viewHandler.sendEmptyMessage(bannerPage.get());
                            nextBannerPage();
                        }
                    }
                }
            }).start();
        } else {
            showToast(getActivity(), "没有数据");
        }
    }


    /**
     * 加载游戏
     */
    public void getHomeGameData() {
        // 创建异步请求对象
        AsyncHttpClient client = new AsyncHttpClient();
        // 编辑访问网址
        String url = MyApplication.URL + "index/get_favourable_activity";

        // 对要访问的URL进行封装
        RequestParams params = new RequestParams();
        // 异步访问url
        client.get(url, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject rep = JSON.parseObject(responseString);
                if (rep.getJSONArray("date") != null) {
                    gameArray = rep.getJSONArray("date");
                }
                ShowGame();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast(getActivity(), "数据加载失败");
            }
        });
    }

    // 展示游戏图片
    private void ShowGame() {
        // When the array is missing or empty the whole event section is hidden instead of showing
        // a toast.
        if ((gameArray != null) && (gameArray.size() != 0)) {
            // 显示游戏图片
            eventSection.setVisibility(View.VISIBLE);
            // 标志位
            int temp = 0;

            // 对后台传输的数据长度进行筛选
            if (gameArray.size() < 3) {
                // When fewer than 3 games are returned, the list repeats until 3 pages exist,
                // matching the 3 dots and the fixed wrap in nextGamePage().
                while (isThree) {
                    // gameNames is filled at temp-1 in step with the pages, so each name index
                    // matches its page index, which ViewPageChangeListener2 relies on.
                    for (int i = 0; i < gameArray.size(); i++) {
                        // 标志位自增一
                        temp++;
                        JSONObject obj = (JSONObject) gameArray.get(i);
                        Game vo1 = JSON.toJavaObject(obj, Game.class);
                        // 取到对应的游戏名字
                        gameNames[temp - 1] = vo1.getGame_name();
                        ImageView img1 = new ImageView(getActivity());
                        // 设置图片的缩放类型
                        img1.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageLoader.displayImage(MyApplication.URLimg + vo1.getGame_face(), img1, MyCache.cache());
                        // 在轮播图上添加每一个后台传输过来的img
                        viewPagers1.add(img1);
                        // 是否到达最后一个
                        if (temp == 3) {
                            isThree = false;
                            break;
                        }
                    }
                }
            } else {
                // 随机显示3张轮播图片
                for (int i = 0; i < 3; i++) {
                    int num = (int) (Math.random() * gameArray.size());
                    JSONObject obj = (JSONObject) gameArray.get(num);
                    // Removing each pick keeps the three pages distinct; the range shrinks by one
                    // per pick.
                    gameArray.remove(num);
                    Game vo1 = JSON.toJavaObject(obj, Game.class);
                    // 游戏图片的名字
                    gameNames[i] = vo1.getGame_name();
                    ImageView img1 = new ImageView(getActivity());
                    img1.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageLoader.displayImage(MyApplication.URLimg + vo1.getGame_face(), img1, MyCache.cache());
                    // 在轮播图上添加每一个后台传输过来的img
                    viewPagers1.add(img1);
                }
            }
            // 在轮播图上添加小点
            imageViews1 = new ImageView[viewPagers1.size()];
            // Three fixed dot slots; ShowGame always builds three pages, so the array has exactly
            // three entries.
            imageViews1[0] = (ImageView) view.findViewById(R.id.image1);
            imageViews1[1] = (ImageView) view.findViewById(R.id.image2);
            imageViews1[2] = (ImageView) view.findViewById(R.id.image3);
            viewPager1.setAdapter(new AdvAdapter(viewPagers1));
            viewPager1.setOnPageChangeListener(new ViewPageChangeListener2());
            viewPager1.setOnTouchListener(this);
            // This auto-advance thread for the game carousel runs until the fragment is destroyed,
            // with the same lifetime and busy-spin behavior as the banner thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Same structure as the banner thread but driven by isContinue1 and gamePage,
                    // posting to viewHandler1.
                    while (isRunning) {
                        if (isContinue1) {
                            viewHandler1.sendEmptyMessage(gamePage.get());
                            nextGamePage();
                        }
                    }
                }
            }).start();
        } else {
            // Collapses the section so no empty carousel area is left in the layout.
            eventSection.setVisibility(View.GONE);
        }
    }

    /**
     * 轮播图片滑动监听器
     *
     */
    class ViewPageChangeListener1 implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the shared counter in step with manual swipes, so auto-advance continues from
            // the page the user left on.
            bannerPage.getAndSet(position);
            // 选择当前展示的图片时，对应位置的小点颜色会变深
            for (int i = 0; i < imageViews.length; i++) {
                // The selected dot gets zl4 and every other dot zl5, so exactly one dot is
                // highlighted after each page change.
                imageViews[position].setImageResource(R.drawable.zl4);
                if (position != i) {
                    imageViews[i].setImageResource(R.drawable.zl5);
                }
            }
        }
    }

    /**
     * 游戏图片滑动监听器
     */
    class ViewPageChangeListener2 implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Same sync as the banner listener; the caption below reads the name stored at the
            // same index as the page.
            gamePage.getAndSet(position);
            // 设置当前的游戏名称
            eventTextView.setText(gameNames[position]);
            // 选择当前展示的图片时，对应位置的小点颜色会变深
            for (int i = 0; i < imageViews1.length; i++) {
                // Selected game dot gets zl6, the others zl7.
                imageViews1[position].setImageResource(R.drawable.zl6);
                if (position != i) {
                    imageViews1[i].setImageResource(R.drawable.zl7);
                }
            }
        }
    }

    /**
     * 质量精品数据加载
     */
    public void getBoutiqueData() {
        // 创建异步请求对象
        AsyncHttpClient client = new AsyncHttpClient();
        // 编辑访问网址
        String url = MyApplication.URL + "index/get_recommend_best";

        // 对要访问的URL进行封装
        RequestParams params = new RequestParams();
        // 异步访问url
        client.get(url, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject rep = JSON.parseObject(responseString);
                if (rep.getJSONArray("date") != null) {
                    boutiqueArray = rep.getJSONArray("date");
                }
                ShowBoutique();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast(getActivity(), "数据加载失败");
            }
        });
    }

    /**
     * 对质量精品返回来的值进行判断
     */
    private void ShowBoutique() {
        // Missing or empty data leaves the grid empty and shows a toast.
        if ((boutiqueArray != null) && (boutiqueArray.size() != 0)) {
            // With six or fewer entries all are shown in server order.
            if (boutiqueArray.size() <= 6) {
                for (int i = 0; i < boutiqueArray.size(); i++) {
                    JSONObject obj = (JSONObject) boutiqueArray.get(i);
                    Boutique vo1 = JSON.toJavaObject(obj, Boutique.class);
                    boutiques.add(vo1);
                }
            } else {
                // Above six entries an index is drawn at random each pass; the array has more than
                // six entries, so the loop always reaches the break at six before it ends.
                for (int i = 0; i < boutiqueArray.size(); i++) {
                    // 随机取数
                    int temp = (int) (Math.random() * boutiqueArray.size());
                    // 通过随机数拿到JSONObject对象
                    JSONObject obj = (JSONObject) boutiqueArray.get(temp);
                    // 通过vo1对象进行数据加载
                    Boutique vo1 = JSON.toJavaObject(obj, Boutique.class);
                    boutiques.add(vo1);
                    // Six is the cap for this grid; the popularity grid uses nine.
                    if (boutiques.size() == 6) {
                        break;
                    }
                }
            }
            // 显示在网格
            limitAdapter.notifyDataSetChanged();
        } else {
            showToast(getActivity(), "数据未加载成功");
        }
    }

    /**
     * 人气热销数据加载
     */
    public void getPopularityData() {
        // 创建异步请求对象
        AsyncHttpClient client = new AsyncHttpClient();
        // 编辑访问网址
        String url = MyApplication.URL + "index/get_recommend_hot";

        // 对要访问的URL进行封装
        RequestParams params = new RequestParams();
        // 异步访问url
        client.get(url, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject rep = JSON.parseObject(responseString);
                if (rep.getJSONArray("date") != null) {
                    popularityArray = rep.getJSONArray("date");
                }
                ShowPopularity();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast(getActivity(), "数据加载失败");
            }
        });
    }

    /**
     * 对人气热销返回来的值进行判断
     */
    private void ShowPopularity() {
        // 循环判断数据长度
        if ((popularityArray != null) && (popularityArray.size() != 0)) {
            // With nine or fewer entries all are shown in server order.
            if (popularityArray.size() <= 9) {
                for (int i = 0; i < popularityArray.size(); i++) {
                    JSONObject obj = (JSONObject) popularityArray.get(i);
                    Boutique vo1 = JSON.toJavaObject(obj, Boutique.class);
                    popularitys.add(vo1);
                }
            } else {
                // Above nine entries exactly nine distinct ones are picked, because each pick is
                // removed before the next draw.
                for (int i = 0; i < 9; i++) {
                    // 随机取数
                    int temp = (int) (Math.random() * popularityArray.size());
                    // 通过随机数拿到JSONObject对象
                    JSONObject obj = (JSONObject) popularityArray.get(temp);
                    // 将该对象从集合中移除
                    popularityArray.remove(temp);
                    // 通过vo1对象进行数据加载
                    Boutique vo1 = JSON.toJavaObject(obj, Boutique.class);
                    popularitys.add(vo1);
                }
            }
            // Refreshes the grid from the popularitys list that its adapter wraps.
            popularityLimitAdapter.notifyDataSetChanged();
        } else {
            showToast(getActivity(), "数据未加载成功");
        }
    }

}

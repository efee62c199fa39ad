/*
 * Shows the user's profile page: the layout holds a logged-in panel and a logged-out panel, chosen
 * from the shared flag MyApplication.login each time loadData or onResume runs, with name, phone,
 * sex icon and head image filled from MyApplication.usermsg. Taps go through this fragment's
 * onClick, the grid's item listener or small inline listeners to a target activity, several of
 * them sending the user to LoginActivity instead when the flag is not 1. A receiver registered in
 * loadData and removed in onDestroy swaps the head image on a broadcast, and quit clears the flag
 * and the stored credentials.
 */
package com.miratia.duoshibao.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.activity.AboutUs;
import com.miratia.duoshibao.activity.Collect_Goods_Activity;
import com.miratia.duoshibao.activity.LoginActivity;
import com.miratia.duoshibao.activity.MessageActivity;
import com.miratia.duoshibao.activity.MyStetting;
import com.miratia.duoshibao.activity.Order_Activity;
import com.miratia.duoshibao.activity.RecordActivity;
import com.miratia.duoshibao.activity.Ship_AdressActivity;
import com.miratia.duoshibao.activity.UsermsgActivity;
import com.miratia.duoshibao.adapter.Adapter_GridView;
import com.miratia.duoshibao.myapplication.MyApplication;
import com.miratia.duoshibao.tool.MyCache;

public class MySelf extends BaseFragment implements OnClickListener{
    /**
     * Root of the inflated layout, set in initView(inflater, ...) and used for every findViewById
     * here, so loadData and showusermsg need it assigned first.
     */
    View view;
    private GridView my_gridView_user;
    private Adapter_GridView adapter_GridView;
    /**
     * Four icons for the order grid, passed with datas to Adapter_GridView; the grid's item
     * listener handles positions 0 to 3, one per entry.
     */
    private int[] pic_path = { R.drawable.zlt8, R.drawable.zlt9,
            R.drawable.zlt10, R.drawable.zlt11 };
    ImageView setting;

	private LinearLayout ll_user_zj,ll_user_order,ll_user_store,ll_user_us,ll_user_collect,usermsgupdata,ll_user_quit;
    ImageView iv_sex;
    TextView tv_phone;
    TextView tv_sex;
    TextView tv_username;
    ImageView headImageView;

    /**
     * Panels for the two login states; loadData and onResume always make exactly one VISIBLE and
     * the other GONE.
     */
    LinearLayout yesLogin,noLogin;
    ImageView message;

    private String[] datas = new String[]{
            "待付款",
            "待发货",
            "待收货",
            "待评价"
    };
    @Override
    public View initView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        view =  inflater.inflate(R.layout.user_f,container,false);
        return view;
    }
    @Override
    public void loadData() {
        // These two lookups come before the login check below so the panel toggle has its views.
        yesLogin = (LinearLayout)view.findViewById(R.id.yesLogin);
        noLogin = (LinearLayout)view.findViewById(R.id.noLogin);

        initView();
        //初始化后判断是否登陆
        if(MyApplication.login == 1){
            // When logged in, showusermsg also assigns headImageView, which the head image
            // receiver draws into.
            yesLogin.setVisibility(View.VISIBLE);
            noLogin.setVisibility(View.GONE);
            showusermsg();
        }else{
            yesLogin.setVisibility(View.GONE);
            noLogin.setVisibility(View.VISIBLE);
        }

        // The login flag is read at tap time, not when the listener is set, so a later login or
        // logout changes where this icon leads.
        view.findViewById(R.id.my_message).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if(MyApplication.login == 1){
                    intent = new Intent(getActivity(), MessageActivity.class);
                }else{
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                startActivity(intent);
            }
        });

        /**
         * 头像刷新
         */
        IntentFilter filter = new IntentFilter("jc");
        getActivity().registerReceiver(headImageReceiver,filter);

        noLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),LoginActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Handles the "jc" broadcast by appending the img_url extra to the fixed host prefix and
     * loading that image into headImageView with the options from MyCache.cache().
     */
    BroadcastReceiver headImageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("jc")){
                String imgUrl = intent.getStringExtra("img_url");
                ImageLoader.getInstance().displayImage("http://www.shop.example"+imgUrl,headImageView, MyCache.cache());
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(headImageReceiver);
    }

    /**
     * Looks up the menu rows and settings icon, routes their taps to this fragment's onClick, and
     * builds the order grid; it reads only view, so it can run before the login state is checked.
     */
    private void initView(){
    	setting = (ImageView)view.findViewById(R.id.shezhi);
        message = (ImageView)view.findViewById(R.id.my_message);
        ll_user_us = (LinearLayout)view.findViewById(R.id.ll_user_us);
        ll_user_zj = (LinearLayout)view.findViewById(R.id.ll_user_zj);
        ll_user_order = (LinearLayout)view.findViewById(R.id.ll_user_order);
        ll_user_store = (LinearLayout)view.findViewById(R.id.ll_user_store);
        ll_user_collect = (LinearLayout)view.findViewById(R.id.ll_user_yuyue);
        usermsgupdata = (LinearLayout)view.findViewById(R.id.ll_xiugai);
        ll_user_quit = (LinearLayout)view.findViewById(R.id.ll_user_quit);
        ll_user_quit.setOnClickListener(this);

        ll_user_order.setOnClickListener(this);
        ll_user_store.setOnClickListener(this);
        ll_user_collect.setOnClickListener(this);
        usermsgupdata.setOnClickListener(this);
        ll_user_us.setOnClickListener(this);
        setting.setOnClickListener(this);
        ll_user_zj.setOnClickListener(this);
        my_gridView_user = (GridView)view.findViewById(R.id.gridView_user);
        /**
         * 主菜单的gridView的触摸时颜色消除
         */
        my_gridView_user.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter_GridView = new Adapter_GridView(getActivity(), pic_path,datas);
        my_gridView_user.setAdapter(adapter_GridView);

        my_gridView_user.setOnItemClickListener(new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            // Logged in, positions 0 to 2 send temp as position plus one, so position 1 sends 2,
            // and position 3 sends 0; any other position opens nothing.
            if(MyApplication.login == 1){
                if (position < 3) {
                    Intent intent = new Intent(getActivity(), Order_Activity.class);
                    intent.putExtra("temp", position+1);
                    getActivity().startActivity(intent);

                } else if (position == 3) {
                    Intent intent = new Intent(getActivity(), Order_Activity.class);
                    intent.putExtra("temp", 0);
                    getActivity().startActivity(intent);
                }
            }else{

                // Logged out, any grid tap shows a toast and opens LoginActivity.
                showToast(getActivity(), "亲，还没登陆哦");

                Intent intent = new Intent(getActivity(),LoginActivity.class);
                startActivity(intent);
            }

        }
    });
    }

    /**
     * Fills the logged-in panel from MyApplication.usermsg: nick_name is set only when present,
     * user_sex "1" picks the sexw icon and any other value sexm, and the head image loads unless
     * head_img equals the empty string; it also assigns headImageView for the receiver.
     */
    public void showusermsg(){

        tv_username = (TextView)view.findViewById(R.id.tv_username);
        if(MyApplication.usermsg.get("nick_name") !=null) {
            tv_username.setText(MyApplication.usermsg.get("nick_name").toString());
        }
        tv_phone = (TextView)view.findViewById(R.id.tv_user_age);
        if(MyApplication.usermsg.get("user_phone").toString() !=null){
            tv_phone.setText(MyApplication.usermsg.get("user_phone").toString());
        }
        iv_sex = (ImageView)view.findViewById(R.id.tv_user_sex);
        if(MyApplication.usermsg.get("user_sex").toString().equals("1")){
            iv_sex.setBackgroundResource(R.drawable.sexw);
        }else{
            iv_sex.setBackgroundResource(R.drawable.sexm);
        }
        headImageView = (ImageView)view.findViewById(R.id.ss);

        if(!"".equals(MyApplication.usermsg.get("head_img"))) {
            ImageLoader.getInstance().displayImage("http://www.shop.example" + MyApplication.usermsg.get("head_img"), headImageView, MyCache.cache());
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: settings and About Us open directly, quit acts only when logged
        // in, and the other rows open their activity only when MyApplication.login is 1, else show
        // a toast and open LoginActivity.
        switch (v.getId()) {
            case R.id.shezhi:
                Intent settingIntent = new Intent(getActivity(), MyStetting.class);
                startActivity(settingIntent);
                break;

            case R.id.ll_xiugai://个人信息修改
                Intent userMsgIntent = new Intent(getActivity(), UsermsgActivity.class);
                if (MyApplication.login == 1) {
                    startActivity(userMsgIntent);
                }else{
                    Toast.makeText(getActivity(), "亲，还没登录哦",Toast.LENGTH_SHORT).show();
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginIntent);
                }
                break;

            case R.id.ll_user_yuyue:
                Intent collectIntent = new Intent(getActivity(), Collect_Goods_Activity.class);
                if (MyApplication.login == 1) {
                    startActivity(collectIntent);
                }else{
                    Toast.makeText(getActivity(), "亲，还没登录哦",Toast.LENGTH_SHORT).show();
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginIntent);
                }
                break;

            case R.id.ll_user_zj:
                Intent recordIntent = new Intent(getActivity(), RecordActivity.class);
                if (MyApplication.login == 1) {
                    startActivity(recordIntent);
                }else{
                    Toast.makeText(getActivity(), "亲，还没登录哦",Toast.LENGTH_SHORT).show();
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginIntent);
                }
                break;

            case R.id.ll_user_order:
                Intent orderIntent = new Intent(getActivity(), Order_Activity.class);
                if (MyApplication.login == 1) {
                    startActivity(orderIntent);
                }else{
                    Toast.makeText(getActivity(), "亲，还没登录哦",Toast.LENGTH_SHORT).show();
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginIntent);
                }
                break;

            case R.id.ll_user_store:
                Intent addressIntent = new Intent(getActivity(), Ship_AdressActivity.class);
                if (MyApplication.login == 1) {
                    startActivity(addressIntent);
                }else{
                    Toast.makeText(getActivity(), "亲，还没登录哦",Toast.LENGTH_SHORT).show();
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginIntent);
                }
                break;

            case R.id.ll_user_us:
                // About Us opens without a login check.
                Intent aboutUsIntent = new Intent(getActivity(), AboutUs.class);
                startActivity(aboutUsIntent);
                break;
            // Tapping quit while logged out reaches break with no feedback.
            case R.id.ll_user_quit:
                if(MyApplication.login == 1) {
                    quit();
                }
                break;

            default:
                break;
        }
    }


    /**
     * Sets the shared flag to 0, removes user and password from the private "Save" preferences
     * with a synchronous commit, then opens LoginActivity; the panels are not switched here, so
     * onResume shows the logged-out panel when this fragment resumes.
     */
    public void quit(){
        MyApplication.login = 0;
        SharedPreferences preferenceslogin = getActivity().getSharedPreferences("Save", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferenceslogin.edit();
        editor.remove("user");
        editor.remove("password");
        editor.commit();

        Intent intent = new Intent(getActivity(),LoginActivity.class);
        startActivity(intent);

    }

    @Override
    public void onResume() {
        // Repeats the login check from loadData so a login or logout done in another activity
        // shows on return; it needs yesLogin and noLogin, which loadData assigns.
        super.onResume();
        //初始化后判断是否登陆
        if(MyApplication.login == 1){
            yesLogin.setVisibility(View.VISIBLE);
            noLogin.setVisibility(View.GONE);
            showusermsg();
        }else{
            yesLogin.setVisibility(View.GONE);
            noLogin.setVisibility(View.VISIBLE);
        }
    }
}

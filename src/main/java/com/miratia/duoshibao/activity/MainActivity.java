/*
 * Runs the launch screen. On the first start it saves a flag in the "phone" preferences and shows
 * five swipeable guide images with matching indicator dots, and the button that leads to Main
 * appears only on the last page. On later starts it hides the dots, shows a still image, and posts
 * a delayed message to the handler. The handler reads the saved user and password from the "Save"
 * preferences. It either opens Main directly or calls Autologon, which posts the credentials,
 * fills MyApplication's user fields on success and then opens Main.
 */
package com.miratia.duoshibao.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.myapplication.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 *   引导页界面以及登陆
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	
	
	/**
	 * Used both as the delay in milliseconds and as the message code that the handler switches on,
	 * so the splash lasts 3000 ms and no other message code is handled.
	 */
	private final  int SPLASH_DISPLAY_LENGHT = 3000;
	/**
	 * Holds the guide pages in display order; MyPagerAdapter reads from this same list.
	 */
	List<View> viewPagers = new ArrayList<View>();
	ViewPager viewPager;
	private SharedPreferences.Editor editor;
	private SharedPreferences preferences;
	private SharedPreferences preferenceslogin;
	ImageView[] imageViews = null;
	ImageView image;
	ImageView button;
	@Override
	public void initView() {
		
		setContentView(R.layout.main_activity);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		preferences = getSharedPreferences("phone", MODE_PRIVATE);
		preferenceslogin = getSharedPreferences("Save", MODE_PRIVATE);
		button = (ImageView) findViewById(R.id.bt);
		image = (ImageView) findViewById(R.id.image);
        button.setOnClickListener(this);
        
        ImageView img1 = new ImageView(this);
        img1.setScaleType(ImageView.ScaleType.FIT_XY);
        img1.setImageResource(R.drawable.guide1);
        viewPagers.add(img1);
		
        ImageView img2 = new ImageView(this);
        img2.setScaleType(ImageView.ScaleType.FIT_XY);
        img2.setImageResource(R.drawable.guide2);
        viewPagers.add(img2);
        
        ImageView img3 = new ImageView(this);
        img3.setScaleType(ImageView.ScaleType.FIT_XY);
        img3.setImageResource(R.drawable.guide3);
        viewPagers.add(img3);
        
        ImageView img4 = new ImageView(this);
        img4.setScaleType(ImageView.ScaleType.FIT_XY);
        img4.setImageResource(R.drawable.guide4);
        viewPagers.add(img4);
        
        ImageView img5 = new ImageView(this);
        img5.setScaleType(ImageView.ScaleType.FIT_XY);
        img5.setImageResource(R.drawable.guide5);
        viewPagers.add(img5);
        
        // The array is sized from the page count but filled from five fixed view ids, so adding a
        // guide page also needs another dot view and id here.
        imageViews = new ImageView[viewPagers.size()];
        imageViews[0] = (ImageView) findViewById(R.id.image1);
        imageViews[1] = (ImageView) findViewById(R.id.image2);
        imageViews[2] = (ImageView) findViewById(R.id.image3);
        imageViews[3] = (ImageView) findViewById(R.id.image4);
        imageViews[4] = (ImageView) findViewById(R.id.image5);
		// The default of true makes a missing key count as a first start, so only a run that has
		// already saved false takes the splash branch.
		if (!preferences.getBoolean("firststartzhonglin", true)) {
			   
			for (int i = 0; i < imageViews.length; i++) {
        		
        		imageViews[i].setVisibility(View.GONE);
        	}
			image.setVisibility(View.VISIBLE);

			// Sends the message with code 3000 after a 3000 ms delay; onDestroy removes it by that
			// same code.
			handler.sendEmptyMessageDelayed(SPLASH_DISPLAY_LENGHT,SPLASH_DISPLAY_LENGHT);

			// Returning here skips the adapter setup, so on later starts the pager stays empty and
			// only the splash image is seen.
			return;

		}
		// commit writes the flag synchronously before the guide is shown, so the guide appears
		// only once even if this screen is closed before it finishes.
		editor = preferences.edit();
		editor.putBoolean("firststartzhonglin", false);
		editor.commit();
		viewPager.setAdapter(new MyPagerAdapter(viewPagers));
        viewPager.setOnPageChangeListener(new ViewPageChangeListener());

	}

	
	/**
	 * Created as a field, so it exists before initView posts to it; its callback runs on the
	 * thread that built the activity.
	 */
	Handler	handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			
			// Empty defaults make a device with no saved login take the branch that opens Main
			// without signing in.
			String user=preferenceslogin.getString("user", "");
			String password=preferenceslogin.getString("password","");
			switch (msg.what) {
			case SPLASH_DISPLAY_LENGHT:

				if (user == null || user.equals("")
				|| password == null || password.equals("")) {
			// 不登录 跳转到首页进行显示
			Intent intent = new Intent(MainActivity.this,Main.class);
				startActivity(intent);
				MainActivity.this.finish();
				}else{
		 
			// Autologon does its own navigation and finishes this screen in every outcome, so
			// nothing follows it here.
			Autologon(user, password);
			
			}
				break;
			}
			return true;
		
			
		}
	});
	/**
	 * Serves the already built views: instantiateItem adds the view for a position and returns
	 * that view as the page key, isViewFromObject compares by identity, and destroyItem removes
	 * the view at that position.
	 */
	class MyPagerAdapter extends PagerAdapter {
		List<View> list;

		public MyPagerAdapter(List<View> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list.get(position));
			return list.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(list.get(position));
		}

	}

	 class ViewPageChangeListener implements ViewPager.OnPageChangeListener {

		    @Override
		    public void onPageScrollStateChanged(int position) {
		    }

		    @Override
		    public void onPageScrolled(int position, float offset, int offsetPixels) {
		    }

		    @Override
		    public void onPageSelected(int position) {
		        // Position 4 is the last of the five pages; the enter button is shown only there.
		        if(position==4){
		            button.setVisibility(View.VISIBLE);
		        }else{
		            button.setVisibility(View.GONE);
		        }
		        // The selected dot gets zl4 and every other dot zl5; for example position 2 gives
		        // dot 2 zl4 and dots 0, 1, 3 and 4 zl5.
		        for (int i = 0; i < imageViews.length; i++) {
		            //下边的圆点
		        	imageViews[position].setImageResource(R.drawable.zl4);
		        	
		            if (position != i) {
		            	imageViews[i].setImageResource(R.drawable.zl5);
		            }
		        }
		    }
		}

	 
	  public void onClick(View v) {
	        switch (v.getId()) {
	            case R.id.bt:{
	                Intent intent = new Intent(this, Main.class);
	                startActivity(intent);
	                finish();
	            }
	            break;
	        }

	  }
	
	   
	   /**
	    * Posts to the login path with the user name URL-encoded into the path and the password as
	    * a form field. A network failure, a rejected login and a successful login all start Main
	    * and finish this screen.
	    */
	   public void Autologon(String user, String password) {
			AsyncHttpClient client = new AsyncHttpClient();
			String url = MyApplication.URL
					+ "user/user_login/username/" + Uri.encode(user);
			RequestParams params = new RequestParams();
			params.add("password", password);
			client.post(url, params, new TextHttpResponseHandler() {

				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,
						Throwable arg3) {
					showToast("登录失败");
					Intent intent = new Intent(MainActivity.this,
							Main.class);
					startActivity(intent);
					MainActivity.this.finish();
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					JSONObject rep = JSON.parseObject(arg2);
					// Status "100" is the only success case; the user record is read from the
					// "date" object.
					if (rep.getString("status").equals("100")) {
						JSONObject rep1 = rep.getJSONObject("date");
						String user_name = rep1.getString("user_name");
						String user_age = rep1.getString("age");
						String user_sex = rep1.getString("sex");

						// Stores the session in MyApplication's static fields, where later screens
						// such as MessageActivity read userId.
						MyApplication.login = 1;
						MyApplication.userId = rep1.getString("user_id");
						MyApplication.usermsg.put("user_name", user_name);
						MyApplication.usermsg.put("nick_name",rep1.getString("nick_name"));
						MyApplication.usermsg.put("user_age", user_age);
						MyApplication.usermsg.put("user_sex", user_sex);
						MyApplication.usermsg.put("user_phone",rep1.getString("mobile_phone"));
						MyApplication.usermsg.put("user_id",rep1.getString("user_id"));
						MyApplication.usermsg.put("user_email",rep1.getString("email"));
						MyApplication.usermsg.put("head_img",rep1.getString("head_img"));
						showToast("登录成功");

						Intent intent = new Intent(MainActivity.this,
								Main.class);
						Bundle bundle = new Bundle();
						// Main receives the extra login=1 only on this path; the other paths start
						// Main with no extras.
						bundle.putInt("login", 1);
						intent.putExtras(bundle);
						startActivity(intent);
						MainActivity.this.finish();
					} else {
						// On any other status the server's "info" text is shown as the toast.
						showToast(rep.getString("info"));
						Intent intent = new Intent(MainActivity.this,
								 Main.class);
						startActivity(intent);
						MainActivity.this.finish();
					}

				}
			});

	   }

	@Override
	public void loadData() {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending message stops a destroyed activity from navigating or starting a
		// login when the splash delay ends.
		handler.removeMessages(SPLASH_DISPLAY_LENGHT);
	}
	
	
	

	@Override
	public void onNetworkChange(boolean isNetworkEnable, int networkType,
			int networkSubType, String netWorkTypeName) {

	}

}

/*
 * Hosts the four bottom tabs of the app, each backed by a fragment, and on creation can check the
 * server for a newer build. loadData fills three parallel lists (tab layouts, fragments, icons) so
 * that one index names the same tab in each, adds every fragment once, and then switches tabs by
 * showing one fragment and hiding the rest. The update check runs through mHandler: message 10001
 * fetches the version record, versionAsyncTask compares it with the installed version code, and a
 * confirmed update downloads the APK on a worker thread. The download reports failure with message
 * 10002 and success by launching the package installer.
 */
package com.miratia.duoshibao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.bean.AppVersion;
import com.miratia.duoshibao.fragment.AllBaby_F;
import com.miratia.duoshibao.fragment.BaseFragment;
import com.miratia.duoshibao.fragment.Classify;
import com.miratia.duoshibao.fragment.HomeFragement;
import com.miratia.duoshibao.fragment.MySelf;
import com.miratia.duoshibao.myapplication.MyApplication;
import com.miratia.duoshibao.tool.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Main extends BaseActivity implements OnClickListener {
	private RelativeLayout home, classify, shoppingCart, myself;
	private List<RelativeLayout> list;
	private List<BaseFragment> listFragent;
	private List<ImageView> listImage;
	private ImageView homeImage, classifyImage, carImage, mySelfImage;
	private BaseFragment home_page, classify_page, car_page, my_page;
	/**
	 * Static, so its value is shared by every instance of Main; while it is true, initView starts
	 * the update check.
	 */
	public static boolean isFrist = true;
	ProgressDialog progressDlg;
	/**
	 * Newest version from the server as a double; 0.0 means none has been parsed, which
	 * versionAsyncTask treats as not newer.
	 */
	double d_newVerCode = 0.0d;
	String d_appNameStr;
	AppVersion appVersion = null;
	

	@Override
	public void initView() {
		setContentView(R.layout.home);
		classify_page = new Classify();
		car_page = new AllBaby_F();
		my_page = new MySelf();
		home_page = new HomeFragement();
		listFragent = new ArrayList<BaseFragment>();
		listImage = new ArrayList<ImageView>();
		list = new ArrayList<RelativeLayout>();
		homeImage = (ImageView) findViewById(R.id.find);
		classifyImage = (ImageView) findViewById(R.id.grandtour);
		carImage = (ImageView) findViewById(R.id.informalessay);
		mySelfImage = (ImageView) findViewById(R.id.myself);
		home = (RelativeLayout) findViewById(R.id.home_page);
		classify = (RelativeLayout) findViewById(R.id.classify);
		shoppingCart = (RelativeLayout) findViewById(R.id.shopping_cart);
		myself = (RelativeLayout) findViewById(R.id.my_self);
		// mHandler is a field initializer, so it already exists here; sending 10001 defers
		// getAppVersion to a later pass of the main looper instead of running it inside initView.
		if (isFrist) {
			progressDlg = new ProgressDialog(this);
			progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDlg.setIndeterminate(false);
			d_appNameStr = "dushibao.apk";
			mHandler.sendEmptyMessage(10001);
			
		}
	}

	/**
	 * 获取应用最新信息
	 */
	public void getAppVersion() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = MyApplication.URL + "index/update_version";
		client.post(url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {

				JSONObject object = JSON.parseObject(arg2);
				// The record is used only when status is "100" and a "date" object is present;
				// otherwise nothing happens and no dialog appears.
				if (object.getString("status").trim().equals("100")) {
					if (object.getJSONObject("date") != null) {
						JSONObject object2 = object.getJSONObject("date");
						appVersion = JSONObject.toJavaObject(object2, AppVersion.class);
						show();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				showToast("获取失败");
			}
		});
	}
	
	public void show() {
		if (appVersion != null) {
			// app_version has to be a numeric string such as "3" or "3.1", because it is compared
			// as a double against the integer version code.
			d_newVerCode = Double.parseDouble(appVersion.getApp_version());// 最新版本的版本号
			new versionAsyncTask().execute();
		}
	}

	/**
	 * 提示是否更新
	 */
	private void doNewVersionUpdate() {
		int verCode = Common.getVerCode(getApplicationContext());// 获取现版本版本号
		String str = "当前版本:" + verCode + ";" + "发现新版本:" + d_newVerCode + ";" + "是否更新？";// 定义提示信息
		Dialog dialog = new AlertDialog.Builder(this).setTitle("软件更新").setMessage(str)// 设置标题，提示信息
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					// 定义更新事件
					@Override
					public void onClick(DialogInterface dialog, int which) {
						progressDlg.setTitle("正在下载");
						progressDlg.setMessage("请稍候...");
						downFile(appVersion.getApp_file());
					}
				}).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();// 创建
		dialog.show();// 显示
	}

	/**
	 * 下载apk文件
	 */
	private void downFile(final String url) {
		// The dialog is shown on the UI thread before the worker starts; the worker then sets its
		// max and progress while streaming.
		progressDlg.show();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					// Any status other than 200 becomes an IOException, so it takes the same path
					// as network errors: message 10002 cancels the dialog and shows a toast on the
					// UI thread.
					if (response.getStatusLine().getStatusCode() != 200) {
						throw new IOException(response.getStatusLine().toString());
					}
					HttpEntity entity = response.getEntity();
					// getContentLength() is negative when the size is unknown; the max then gets
					// that value and progress is never updated, because updates require length >
					// 0.
					long length = entity.getContentLength();
					progressDlg.setMax((int) length);
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						// Saved in the root of external storage under d_appNameStr, replacing any
						// earlier file with that name; update() later opens the same path.
						File file = new File(Environment.getExternalStorageDirectory(), d_appNameStr);
						fileOutputStream = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						// Each read copies up to 1024 bytes and count keeps the running total; for
						// example reads of 1024, 1024 and 952 bytes set progress to 1024, 2048 and
						// then 3000.
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
							if (length > 0) {
								 progressDlg.setProgress(count);
							}
						}
						is.close();
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					// Reached only after the whole body has been written; down() hands control
					// back to the UI thread.
					down();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(10002);
				} catch (IOException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(10002);
				}
			};
		}.start();
	}

	/**
	 * 下载完成，通过handler将下载对话框取消
	 */
	private void down() {
		// Dialog calls and startActivity belong on the UI thread, so the worker posts this
		// Runnable through mHandler, which was created on the main thread.
		mHandler.post(new Runnable() {
			public void run() {
				progressDlg.cancel();
				update();
			}
		});
	}

	void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens the saved file with the APK MIME type so the system package installer handles it.
		intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), d_appNameStr)), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Created without an explicit Looper, so it binds to the thread that constructs Main, the main
	 * thread. 10001 starts the version check and 10002 reports a failed download.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10001:
				getAppVersion();
				break;
			case 10002:
				progressDlg.cancel();
				showToast("下载失败");
				break;
			}
		}
	};
	
	@Override
	public void loadData() {
		// The three lists are filled in the same order, so index 0 is home, 1 classify, 2 shopping
		// cart and 3 myself in every list; changeFragment and the "page" extra rely on that.
		list.add(home);
		list.add(classify);
		list.add(shoppingCart);
		list.add(myself);
		listFragent.add(home_page);
		listFragent.add(classify_page);
		listFragent.add(car_page);
		listFragent.add(my_page);
		listImage.add(homeImage);
		listImage.add(classifyImage);
		listImage.add(carImage);
		listImage.add(mySelfImage);

		for (int i = 0; i < list.size(); i++) {
			list.get(i).setOnClickListener(this);
		}
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// Every fragment is added to R.id.content once and hidden, then home is shown, all in one
		// transaction, so later tab switches only toggle visibility and the fragments are not
		// recreated.
		for (int i = 0; i < listFragent.size(); i++) {
			transaction.add(R.id.content, listFragent.get(i));
			transaction.hide(listFragent.get(i));
		}
		transaction.show(home_page);
		transaction.commit();

		/*
		 * 从其他界面跳转到指定页
		 */
		if (getIntent() != null && getIntent().hasExtra("page")) {
			// performClick goes through onClick, so page 2 still requires login. The default 2
			// applies only if the extra exists but is not an int.
			list.get(getIntent().getIntExtra("page", 2)).performClick();
		}
	}

	@Override
	public void onNetworkChange(boolean netWorkState, int netType, int netSubtype, String typeName) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_page:
			changeFragment(0);
			break;
		case R.id.classify:
			changeFragment(1);
			break;
		case R.id.shopping_cart:
			// The cart tab opens only when MyApplication.login is 1, the flag the login screens
			// set on success; otherwise the login screen starts and the current tab stays visible.
			if (MyApplication.login == 1) {
				changeFragment(2);

			} else {
				Intent in = new Intent(this, LoginActivity.class);
				startActivity(in);
			}

			break;
		case R.id.my_self:
			changeFragment(3);
			break;
		}
	}

	/**
	 * Shows the fragment at position, hides the others, and gives that tab its highlighted icon
	 * (the drawables ending in g) while the rest get the plain icon. A position outside 0 to 3
	 * hides every fragment and leaves every icon plain.
	 */
	public void changeFragment(int position) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		int i = 0;
		for (i = 0; i < listFragent.size(); i++) {
			if (i == position) {
				transaction.show(listFragent.get(i));
			} else {
				transaction.hide(listFragent.get(i));
			}
			if (i == position) {
				switch (i) {
				case 0:
					listImage.get(i).setImageResource(R.drawable.zlnav1g);
					break;

				case 1:
					listImage.get(i).setImageResource(R.drawable.zlnav2g);
					break;

				case 2:
					listImage.get(i).setImageResource(R.drawable.zlnav3g);
					break;

				case 3:

					listImage.get(i).setImageResource(R.drawable.zlnav4g);

					break;

				}
			} else {
				switch (i) {
				case 0:
					listImage.get(i).setImageResource(R.drawable.zlnav1);
					break;

				case 1:
					listImage.get(i).setImageResource(R.drawable.zlnav2);
					break;

				case 2:
					listImage.get(i).setImageResource(R.drawable.zlnav3);
					break;

				case 3:
					listImage.get(i).setImageResource(R.drawable.zlnav4);
					break;

				}
			}

		}

		transaction.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// 判断2次点击事件时间
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(this, "请在按一次退出", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				Intent intent = new Intent();
				intent.setAction("EXIT_APP");
				sendBroadcast(intent);
			}
			// Returning true consumes the back key, so the default back handling never finishes
			// this activity; leaving depends on whatever receives EXIT_APP.
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The comparison runs off the UI thread, and the update dialog opens from onPostExecute, which
	 * runs on the UI thread.
	 */
	class versionAsyncTask extends AsyncTask<Void, Void, Boolean> {
		protected Boolean doInBackground(Void... params) {
			Boolean isNewer = false;
			if (d_newVerCode != 0.0) {
				int vercode = Common.getVerCode(getApplicationContext());
				// 判断网络中的版本是否新于当前版本
				if (d_newVerCode > vercode)
					isNewer = true;
			}
			return isNewer;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				doNewVersionUpdate();// 更新新版本
			}
		}
	}
}

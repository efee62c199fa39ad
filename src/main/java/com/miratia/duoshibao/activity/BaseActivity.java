/*
 * Base for screens sharing a portrait-only, title-less window, one broadcast receiver and a
 * two-step setup. onCreate registers the receiver for an app-exit action and for connectivity
 * changes, then calls the subclass's initView followed by loadData. The receiver finishes the
 * activity on the exit action; on a connectivity change it classifies the active network and
 * reports it to this activity's own onNetworkChange. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.miratia.duoshibao.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.miratia.duoshibao.listener.OnNetworkChangedListener;

public abstract class BaseActivity extends FragmentActivity implements
		OnNetworkChangedListener {
	public static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	public static final String EXIT_APP = "EXIT_APP";
	public long exitTime = 0;
	boolean isLog = false;

	MyBaseReceiver receiver = new MyBaseReceiver();

	OnNetworkChangedListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is added, so this comes
		// before initView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(EXIT_APP);
		intentFilter.addAction(CONNECTIVITY_ACTION);
		registerReceiver(receiver, intentFilter);
		// Network changes are delivered to the activity itself, which must implement
		// onNetworkChange.
		listener = this;
		initView();
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(receiver);
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showLog(String msg) {
		// isLog starts false and nothing here sets it, so messages are dropped unless a subclass
		// enables it.
		if (isLog) {
			Log.i("Info", msg);
		}
	}

	public void jumpActivityForClass(Context ctx, Class<?> clas) {
		Intent intent = new Intent(ctx, clas);
		startActivity(intent);
	}

	public void closeActivtiy() {
		this.finish();
	}

	// 自定义广播接收者，用于接收退出和网络变化的广播，然后执行相应的操作
	class MyBaseReceiver extends BroadcastReceiver {
		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String action = arg1.getAction();
			// Every live subclass instance registers its own receiver, so one EXIT_APP broadcast
			// finishes all of them.
			if (action.equals(EXIT_APP)) {
				closeActivtiy();
			} else if (action.equals(CONNECTIVITY_ACTION)) {
				// 这个监听网络连接的设置
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetInfo = connectivityManager
						.getActiveNetworkInfo();
				// With no active or no available network, the listener gets false, -1, -1 and an
				// empty label.
				if (activeNetInfo != null && activeNetInfo.isAvailable()) {
					int type = activeNetInfo.getType();
					switch (type) {
						case ConnectivityManager.TYPE_MOBILE: //移动网络
							int subType = activeNetInfo.getSubtype();
							// Mobile subtypes are mapped to 2G, 3G or 4G labels; a subtype not
							// listed here produces no callback.
							switch (subType) {
								case TelephonyManager.NETWORK_TYPE_CDMA:
								case TelephonyManager.NETWORK_TYPE_GPRS:
								case TelephonyManager.NETWORK_TYPE_EDGE:
								case TelephonyManager.NETWORK_TYPE_1xRTT:
								case TelephonyManager.NETWORK_TYPE_IDEN: // api<8 : replace by 11
									if (listener != null) {
										listener.onNetworkChange(true, type, subType, "2G");
									}
									break;
								case TelephonyManager.NETWORK_TYPE_UMTS:
								case TelephonyManager.NETWORK_TYPE_EVDO_0:
								case TelephonyManager.NETWORK_TYPE_EVDO_A:
								case TelephonyManager.NETWORK_TYPE_HSDPA:
								case TelephonyManager.NETWORK_TYPE_HSUPA:
								case TelephonyManager.NETWORK_TYPE_HSPA:
								case TelephonyManager.NETWORK_TYPE_EVDO_B: // api<9 : replace by 12
								case TelephonyManager.NETWORK_TYPE_EHRPD:  // api<11 : replace by 14
								case TelephonyManager.NETWORK_TYPE_HSPAP:  // api<13 : replace by 15
									if (listener != null) {
										listener.onNetworkChange(true, type, subType, "3G");
									}
									break;
								case TelephonyManager.NETWORK_TYPE_LTE:    // api<11 : replace by 13
									if (listener != null) {
										listener.onNetworkChange(true, type, subType, "4G");
									}
									break;
							}
							break;
						// Non-mobile types pass -1 as the subtype; types other than these four
						// produce no callback at all.
						case ConnectivityManager.TYPE_WIFI: // WiFi
							if (listener != null) {
								listener.onNetworkChange(true, type, -1, "WIFI");
							}
							break;
						case ConnectivityManager.TYPE_BLUETOOTH:
							if (listener != null) {
								listener.onNetworkChange(true, type, -1, "BLUETOOTH");
							}
							break;
						case ConnectivityManager.TYPE_ETHERNET:
							if (listener != null) {
								listener.onNetworkChange(true, type, -1, "ETHERNET");
							}
							break;
					}
				} else {
					if (listener != null)
						listener.onNetworkChange(false, -1, -1, "");
				}
				return;
			}

		}
	}

	public abstract void initView();

	public abstract void loadData();

}

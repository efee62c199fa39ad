/*
 * Shows an avatar image: loadData loads the image at the shop host plus the "head_img" entry of
 * MyApplication.usermsg, puts it in the ImageView and keeps it in bitmap, and passes the activity
 * to SaveClickListener for the save button.
 */
package com.miratia.duoshibao.activity;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.myapplication.MyApplication;

public class Head extends BaseActivity{
	ImageView head;
	TextView baochun;
	Bitmap bitmap;
	/**
	 * Resolved once when the class loads: the external storage root if media is mounted, otherwise
	 * the fixed /mnt/sdcard path; SAVE_REAL_PATH appends two folders to it.
	 */
	private static final String SAVE_PIC_PATH = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment
			.getExternalStorageDirectory().getAbsolutePath()
			: "/mnt/sdcard";
	static final String SAVE_REAL_PATH = SAVE_PIC_PATH + "/dushibao"
			+ "/savehead";
	@Override
	public void onNetworkChange(boolean isConnected, int networkType,
			int subtype, String info) {
		
	}
	@Override
	public void initView() {
		setContentView(R.layout.touxiang);
	}
	@Override
	public void loadData() {
		baochun=(TextView) findViewById(R.id.baochun);
		head = (ImageView) findViewById(R.id.touxiang);
		ImageLoader.getInstance().loadImage("http://www.shop.example"+MyApplication.usermsg.get("head_img"), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// bitmap stays null until this callback runs, so it is only set after a successful
				// load.
				bitmap = loadedImage;
				head.setImageBitmap(bitmap);
			}
		});
		
		baochun.setOnClickListener(new  SaveClickListener(this));
	}	
}

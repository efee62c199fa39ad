/*
 * Shows the settings screen. When loadData calls show, the user-info row opens UsermsgActivity,
 * the change-password row opens ChangepassActivity, and the image back finishes the screen.
 */
package com.miratia.duoshibao.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.miratia.duoshibao.R;

public class MyStetting extends BaseActivity {
	ImageView back;

	@Override
	public void initView() {

		setContentView(R.layout.shezhi_layout);
		// show attaches its listener to this view, so initView must have set it before show runs.
		back = (ImageView) findViewById(R.id.iv_collect);

	}

	@Override
	public void loadData() {

		show();

	}

	@Override
	public void onNetworkChange(boolean isNetworkEnable, int networkType,
			int networkSubType, String netWorkTypeName) {

	}

	void show() {

		// 用户信息
		findViewById(R.id.ll_user_msg).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent in = new Intent(MyStetting.this,
								UsermsgActivity.class);

						startActivity(in);
					}
				});

		// 修改密码
		findViewById(R.id.ll_user_changepass).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent in = new Intent(MyStetting.this,
								ChangepassActivity.class);
						
						startActivity(in);
					}
				});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}

}

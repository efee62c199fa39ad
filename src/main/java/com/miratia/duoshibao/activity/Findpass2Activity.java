/*
 * Final password-recovery screen; its one button closes it and opens LoginPresent.
 */
package com.miratia.duoshibao.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.miratia.duoshibao.R;

public class Findpass2Activity extends BaseActivity {
	Button bt, bt1;

	@Override
	public void onNetworkChange(boolean isAvailable, int type, int subType,
			String name) {

	}

	@Override
	public void initView() {
		setContentView(R.layout.findpass2_layout);
		bt = (Button) findViewById(R.id.bt_next);
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish only schedules the activity to close, so the startActivity call that
				// follows still runs.
				finish();
				Intent in = new Intent(Findpass2Activity.this,
						LoginPresent.class);
				startActivity(in);

			}
		});
	}

	@Override
	public void loadData() {

	}

}

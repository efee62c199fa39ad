package com.miratia.duoshibao.activity;

import android.view.View;

/**
 * Back arrow of BigClassify: closes the screen.
 */
public class CategoryBackClickListener implements View.OnClickListener {
	BigClassify a;

	public CategoryBackClickListener(BigClassify a) {
		this.a = a;
	}

	@Override
	public void onClick(View v) {
		a.finish();
	}
}

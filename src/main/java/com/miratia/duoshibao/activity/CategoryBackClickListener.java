package com.miratia.duoshibao.activity;

import android.view.View;

/**
 * Back arrow of BigClassify: closes the screen.
 */
public class CategoryBackClickListener implements View.OnClickListener {
	BigClassify activity;

	public CategoryBackClickListener(BigClassify activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// This only finishes the screen. Nothing is sent back to the caller.
		activity.finish();
	}
}

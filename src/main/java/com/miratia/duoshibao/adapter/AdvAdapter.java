/*
 * Adds a page's view to the pager when it is created and removes that same view when it is
 * destroyed, using the view itself as the page key.
 */
package com.miratia.duoshibao.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter for a carousel: one page per given view, in list order.
 */
public class AdvAdapter extends PagerAdapter {

	List<View> views;

	public AdvAdapter(List<View> views) {
		super();
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The key returned by instantiateItem is the view, so identity is the test.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

}

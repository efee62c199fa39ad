package com.miratia.duoshibao.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager used for the banner carousels of the home and mall pages.
 */
public class MyViewPager extends ViewPager {

	/**
	 * Adds nothing to ViewPager; layouts refer to the carousels by this class.
	 */
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

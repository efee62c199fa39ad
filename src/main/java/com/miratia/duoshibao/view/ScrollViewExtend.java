/*
 * A ScrollView that tells horizontal drags from vertical ones: it sums absolute x and y movement
 * since the finger went down and stops intercepting while horizontal travel leads, so children
 * keep sideways swipes.
 */
package com.miratia.duoshibao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可以判断左右滑动还是上下滑动
 * 
 * 
 */
public class ScrollViewExtend extends ScrollView {

	public ScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private float totalDy = 0;
	private float totalDx = 0;
	private float lastX;
	private float lastY;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float nowX = ev.getX();
			float nowY = ev.getY();
			totalDx += Math.abs(nowX - lastX);
			totalDy += Math.abs(nowY - lastY);
			// 更新上次的x，y值
			lastX = nowX;
			lastY = nowY;
			// Example: down at (0,0), moves to (10,3) then (18,5), giving totalDx 18 and totalDy
			// 5, so false is returned.
			if (totalDx > totalDy) {
				return false;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			totalDx = 0;
			totalDy = 0;
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

}

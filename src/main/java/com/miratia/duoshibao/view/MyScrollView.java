/*
 * A ScrollView that takes over a touch sequence only when its own intercept logic and a gesture
 * detector built on ScrollDetector both return true.
 */
package com.miratia.duoshibao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView{
	boolean interceptAllowed = true;
	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	private GestureDetector gestureDetector = new GestureDetector(new ScrollDetector(this));

	

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		
		// Because && short-circuits, the detector sees an event only when
		// super.onInterceptTouchEvent returns true, so it never receives events the scroll view
		// declines.
		if(event.getAction() == MotionEvent.ACTION_UP) 
			{ 
				interceptAllowed = true; 
			}
			
			// intercept only when the scroll view and the gesture detector both claim the event
			return super.onInterceptTouchEvent(event) 
					&& gestureDetector.onTouchEvent(event); 
	
	}

	
}

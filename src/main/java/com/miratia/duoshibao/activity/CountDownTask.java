package com.miratia.duoshibao.activity;

import java.util.TimerTask;

/**
 * One tick (every second) of SalesActivity's countdown: takes a second off activity.time and shows the
 * rest as days/hours/minutes/seconds in activity.shijian; at zero it stops the timer.
 */
public class CountDownTask extends TimerTask {
	SalesActivity activity;

	public CountDownTask(SalesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The decrement comes before the check, so a start of 1 ends on the first tick.
		activity.time--;
		final String text;
		if (activity.time <= 0) {
			activity.timer.cancel();
			text = "活动已结束";
		} else {
			// For example, 90061 seconds is 1 day, 1 hour, 1 minute and 1 second.
			activity.days = (int) (activity.time / 86400);
			activity.hours = (int) (activity.time % 86400 / 3600);
			activity.minutes = (int) (activity.time % 3600 / 60);
			activity.seconds = (int) (activity.time % 60);
			text = activity.days + "天" + activity.hours + "小时" + activity.minutes + "分钟" + activity.seconds + "秒";
		}
		// The timer thread cannot touch views, so the text is set on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.shijian.setText(text);
			}
		});
	}
}

package com.miratia.duoshibao.activity;

import java.util.TimerTask;

/**
 * One tick (every second) of SalesActivity's countdown: takes a second off a.time and shows the
 * rest as days/hours/minutes/seconds in a.shijian; at zero it stops the timer.
 */
public class CountDownTask extends TimerTask {
	SalesActivity a;

	public CountDownTask(SalesActivity a) {
		this.a = a;
	}

	@Override
	public void run() {
		a.time--;
		final String text;
		if (a.time <= 0) {
			a.timer.cancel();
			text = "活动已结束";
		} else {
			a.days = (int) (a.time / 86400);
			a.hours = (int) (a.time % 86400 / 3600);
			a.minutes = (int) (a.time % 3600 / 60);
			a.seconds = (int) (a.time % 60);
			text = a.days + "天" + a.hours + "小时" + a.minutes + "分钟" + a.seconds + "秒";
		}
		a.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				a.shijian.setText(text);
			}
		});
	}
}

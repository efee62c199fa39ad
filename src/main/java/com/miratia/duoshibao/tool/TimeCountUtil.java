package com.miratia.duoshibao.tool;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Counts down on the "get code" button: disabled with the seconds left while it runs, then
 * restored so a new code can be asked for.
 */
public class TimeCountUtil extends CountDownTimer {
	private Button button;

	public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval, Button button) {
		super(millisInFuture, countDownInterval);
		this.button = button;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Re-disabled on every tick so the button cannot be tapped during the countdown.
		button.setClickable(false);
		button.setEnabled(false);
		// Whole seconds, rounded down: 59500 ms left shows 59.
		button.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		button.setText("重新获取验证码");
		button.setEnabled(true);
		button.setClickable(true);
	}
}

// Plain stand-in for the Alipay payment wrapper around the Alipay SDK, an outside SDK that is
// not rebuilt here. It never pays: every payment ends unpaid.
package zhifubao;

import android.app.Activity;
import android.widget.Toast;

/**
 * Stand-in for the Alipay payment of one order (subject, body, price, order number). pay() only
 * tells the user the order was not paid.
 */
public class AlipayClass {
	private Activity activity;

	public AlipayClass(Activity activity, String subject, String body,
			String price, String outTradeNo) {
		this.activity = activity;
	}

	/**
	 * 检查支付宝账户，这里什么也不做
	 */
	public void check() {
	}

	public void pay() {
		Toast.makeText(activity, "支付未完成，订单未付款", Toast.LENGTH_SHORT).show();
	}
}

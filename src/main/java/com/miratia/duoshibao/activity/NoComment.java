/*
 * initView sets the layout and reads the order, and loadData then finds the views, lists the goods
 * and wires the buttons, so loadData depends on initView having run first. Submitting trims the
 * text and either rejects an empty one with a toast or posts user id, order id and text; the
 * server's "info" is toasted on every reply, and the screen closes only on status "100".
 */
package com.miratia.duoshibao.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.bean.Order;
import com.miratia.duoshibao.bean.OrderGoods;
import com.miratia.duoshibao.myapplication.MyApplication;

import org.apache.http.Header;

/**
 * Comment screen of an order (extra "order"): shows its goods, takes a text and posts it to
 * goods/add_comment/.
 */
public class NoComment extends BaseActivity {
	Order order;
	ImageView back;
	TextView goods;
	EditText content;
	Button submit;

	@Override
	public void initView() {
		setContentView(R.layout.no_comment);
		// The extra must hold an Order, since loadData reads its goods.
		order = (Order) getIntent().getSerializableExtra("order");
	}

	@Override
	public void loadData() {
		back = (ImageView) findViewById(R.id.iv_collect);
		goods = (TextView) findViewById(R.id.comment_goods);
		content = (EditText) findViewById(R.id.comment_content);
		submit = (Button) findViewById(R.id.comment_submit);
		// Names are joined with a newline only between them: goods A, B and C give "A\nB\nC".
		StringBuilder names = new StringBuilder();
		for (OrderGoods g : order.getGoods_value()) {
			if (names.length() > 0) {
				names.append("\n");
			}
			names.append(g.getGoods_name());
		}
		goods.setText(names.toString());
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = content.getText().toString().trim();
				// After trim, a text of only spaces counts as empty and nothing is sent.
				if (text.equals("")) {
					showToast("请输入评价内容");
				} else {
					comment(text);
				}
			}
		});
	}

	void comment(String text) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = MyApplication.URL + "goods/add_comment/";
		RequestParams params = new RequestParams();
		// The user comes from the app-wide MyApplication.userId.
		params.put("user_id", MyApplication.userId);
		params.put("order_id", order.getOrder_id());
		params.put("content", text);
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				JSONObject rep = JSON.parseObject(responseString);
				// The server's message is shown on error and on success alike.
				showToast(rep.getString("info"));
				if ("100".equals(rep.getString("status"))) {
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				showToast("网络连接失败");
			}
		});
	}

	@Override
	public void onNetworkChange(boolean isConnected, int networkType,
			int subtype, String info) {
	}
}

/*
 * Shows the comments for one goods id. initView reads the id from the arguments, loadData sends a
 * GET to goods/get_comment_list, and the success handler keeps the comment array and sets the
 * count label. showData then turns each entry into a GoodsComment with its picture list and puts
 * the list into an AdapterEvaluate. The id must be in the arguments before the view is created.
 */
package com.miratia.duoshibao.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.adapter.AdapterEvaluate;
import com.miratia.duoshibao.bean.GoodsComment;
import com.miratia.duoshibao.bean.ImageURL;
import com.miratia.duoshibao.myapplication.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class GoodsCommentFragment extends BaseFragment {
	private View view;

	ListView evaluateListView;
	TextView evaluateNumber;
	AdapterEvaluate adapterEvaluate;
	/**
	 * The last comment array received; it is not reset when a response has no date object.
	 */
	JSONArray array;
	List<GoodsComment> list = new ArrayList<GoodsComment>();

	private String id;// 商品id

	/**
	 * The system recreates the fragment through this constructor; the id comes back from the
	 * arguments.
	 */
	public GoodsCommentFragment() {
	}

	/**
	 * Takes the goods id through the constructor and keeps it in the arguments too.
	 */
	public GoodsCommentFragment(String id) {
		super();
		this.id = id;
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		setArguments(bundle);
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.goods_comment, container, false);
		// The id is always read back from the arguments, so a fragment built with the id and one
		// recreated by the system take the same path.
		id = getArguments().getString("id");

		evaluateListView = (ListView) view.findViewById(R.id.evaluate);
		evaluateNumber = (TextView) view.findViewById(R.id.evaluateNumber);

		return view;
	}

	@Override
	public void loadData() {
		getData();
	}

	public void getData() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = MyApplication.URL + "goods/get_comment_list";
		RequestParams params = new RequestParams();
		params.add("goods_id", id);
		client.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				JSONObject rep = JSON.parseObject(responseString);
				// 评论
				if (rep.getJSONObject("date") != null) {
					array = rep.getJSONObject("date").getJSONArray(
							"comment_list");

					// A count that is missing or only whitespace shows as (0人评价); otherwise the
					// trimmed count goes between the parentheses, so " 12 " becomes (12人评价).
					if (rep.getJSONObject("date").getString("comment_count") != null
							&& rep.getJSONObject("date")
									.getString("comment_count").trim().length() > 0) {
						evaluateNumber
								.setText("("
										+ rep.getJSONObject("date")
												.getString("comment_count")
												.trim() + "人评价)");
					} else {
						evaluateNumber.setText("(0人评价)");
					}

				}

				// This runs even when date is absent, in which case array still holds what an
				// earlier response set, or null.
				showData();

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				showToast(getActivity(), "数据访问出错");
			}
		});

	}

	public void showData() {
		// A null or empty array leaves the list view without a new adapter.
		if (array != null && array.size() != 0) {
			for (int i = 0; i < array.size(); i++) {
				JSONObject object = (JSONObject) array.get(i);
				GoodsComment comment = JSONObject.toJavaObject(object,
						GoodsComment.class);
				comment.img_list.clear();
				// 获取图片数据
				String[] split = comment.show_imgtag.split(",");
				for (int j = 0; j < split.length; j++) {
					ImageURL imageURL = new ImageURL();
					imageURL.id = comment.user_id;
					imageURL.Url = split[j];
					comment.img_list.add(imageURL);
				}
				list.add(comment);
			}
			// A new adapter is built over the whole list each time, rather than an existing one
			// being notified.
			adapterEvaluate = new AdapterEvaluate(list, getActivity());
			evaluateListView.setAdapter(adapterEvaluate);
		}
	}

}

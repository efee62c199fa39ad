package com.miratia.duoshibao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.miratia.duoshibao.activity.SalesActivity;

import java.util.List;

/**
 * Banner carousel: an AdvAdapter whose pages open SalesActivity with their link (extra "url").
 * urls lines up with views by index; "" means the page has no link.
 */
public class BannerAdvAdapter extends AdvAdapter {

	Context context;
	/**
	 * urls needs one entry per view, at the same index.
	 */
	List<String> urls;

	public BannerAdvAdapter(List<View> views, Context context, List<String> urls) {
		super(views);
		this.context = context;
		this.urls = urls;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The base class attaches the view. The link is added on top.
		View view = (View) super.instantiateItem(container, position);
		// Only "" means no link. A null entry still gets a listener and sends a null "url".
		if (!"".equals(urls.get(position))) {
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, SalesActivity.class);
					// The url is read at tap time from the list, not copied when the page is
					// built.
					intent.putExtra("url", urls.get(position));
					context.startActivity(intent);
				}
			});
		}
		return view;
	}

}

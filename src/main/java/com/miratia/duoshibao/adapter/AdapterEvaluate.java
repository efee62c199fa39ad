/*
 * Binds each GoodsComment to a recycled row through a Holder kept in the row's tag, so the views
 * are looked up once per inflated row. The text fields are set straight from the comment's fields,
 * while the picture strip is rebuilt in code as fixed-size ImageViews that ImageLoader fills
 * asynchronously.
 */
package com.miratia.duoshibao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.bean.GoodsComment;
import com.miratia.duoshibao.bean.ImageURL;
import com.miratia.duoshibao.myapplication.MyApplication;
import com.miratia.duoshibao.tool.MyCache;

import java.util.List;

/**
 * Goods comments, one per row: user, rating, time, title, text and the comment's pictures.
 */
public class AdapterEvaluate extends BaseAdapter {

	Context context;
	List<GoodsComment> list;
	LayoutInflater inflater;

	public AdapterEvaluate(List<GoodsComment> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Inflated with parent but not attached, so the row keeps the layout params from its
			// XML.
			convertView = inflater.inflate(R.layout.evaluate_item, parent, false);
			holder = new Holder();
			holder.userName = (TextView) convertView.findViewById(R.id.evaluate_user);
			holder.rank = (TextView) convertView.findViewById(R.id.evaluate_rank);
			holder.time = (TextView) convertView.findViewById(R.id.evaluate_time);
			holder.title = (TextView) convertView.findViewById(R.id.evaluate_title);
			holder.content = (TextView) convertView.findViewById(R.id.evaluate_content);
			holder.images = (LinearLayout) convertView.findViewById(R.id.evaluate_images);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		GoodsComment comment = list.get(position);
		holder.userName.setText(comment.user_name);
		// The rank is shown after the label "评分:", so a rank of 5 shows "评分:5".
		holder.rank.setText("评分:" + comment.comment_rank);
		holder.time.setText(comment.add_time);
		holder.title.setText(comment.title);
		holder.content.setText(comment.content);
		// The pictures are rebuilt on every bind, so a recycled row shows only this comment's.
		holder.images.removeAllViews();
		// 60 dp in pixels: density 2.0 gives 120 px per picture and, below, a 12 px right margin;
		// density 1.5 gives 90 px and 9 px.
		int size = (int) (60 * context.getResources().getDisplayMetrics().density);
		// img_list must not be null; its pictures are added in list order.
		for (ImageURL imageURL : comment.img_list) {
			// Entries with an empty URL are skipped, so they take no space in the strip.
			if (!"".equals(imageURL.Url)) {
				ImageView image = new ImageView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
				params.rightMargin = size / 10;
				image.setLayoutParams(params);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setBackgroundColor(Color.LTGRAY);
				// Comment pictures hold relative paths, joined here to MyApplication.URLimg.
				ImageLoader.getInstance().displayImage(
						MyApplication.URLimg + imageURL.Url, image, MyCache.cache());
				holder.images.addView(image);
			}
		}
		return convertView;
	}

	/**
	 * View holder stored in each row's tag.
	 */
	class Holder {
		TextView userName, rank, time, title, content;
		LinearLayout images;
	}

}

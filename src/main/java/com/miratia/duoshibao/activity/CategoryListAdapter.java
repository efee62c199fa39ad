/*
 * Reads the rows from activity.menuList and the highlight from activity.selectedPosition, both
 * owned by the activity, which must call notifyDataSetChanged after changing either for the list
 * to redraw.
 */
package com.miratia.duoshibao.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miratia.duoshibao.R;

/**
 * Left list of BigClassify: one row per top category, the selected row highlighted.
 */
public class CategoryListAdapter extends BaseAdapter {
	BigClassify activity;

	public CategoryListAdapter(BigClassify activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.menuList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so no state carries over
		// between rows.
		View view = activity.getLayoutInflater().inflate(R.layout.item_category_list,
				null);
		TextView tvCategoryList = (TextView) view
				.findViewById(R.id.tv_category_list);
		tvCategoryList.setText(activity.menuList.get(position).getCategory());
		if (activity.selectedPosition == position) {
			// The selected row gets the highlighted background and red text; every other row gets
			// the plain background and black text.
			view.setBackgroundResource(R.drawable.drawable_common_category_list_s);
			tvCategoryList.setTextColor(activity.getResources().getColor(R.color.red));
		} else {
			view.setBackgroundResource(R.drawable.drawable_common_category_list);
			tvCategoryList.setTextColor(activity.getResources().getColor(
					R.color.bg_Black));
		}
		return view;
	}
}

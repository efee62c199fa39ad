package com.miratia.duoshibao.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Left-list taps of BigClassify: highlights the row and reloads the right side for its category
 * (goods sub-categories for "20", shops otherwise).
 */
public class CategoryItemClickListener implements AdapterView.OnItemClickListener {
	BigClassify activity;

	public CategoryItemClickListener(BigClassify activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping the row already selected neither clears nor reloads.
		if (activity.selectedPosition != position) {
			// This assumes equal row heights: row 3 of 40-pixel rows scrolls to 120.
			activity.mScrollView.smoothScrollTo(0, view.getHeight() * position);
			activity.selectedPosition = position;
			activity.mListAdapter.notifyDataSetChanged();
			// Old sections go before the new reply arrives.
			activity.ll.removeAllViews();
			String cateId = activity.menuList.get(position).getId();
			if ("20".equals(cateId)) {
				activity.TypeTY = "0";
				activity.loadSubCategories(cateId);
			} else {
				activity.TypeTY = "1";
				activity.loadCategoryShops(cateId);
			}
		}
	}
}

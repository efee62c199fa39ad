package com.miratia.duoshibao.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Left-list taps of BigClassify: highlights the row and reloads the right side for its category
 * (goods sub-categories for "20", shops otherwise).
 */
public class CategoryItemClickListener implements AdapterView.OnItemClickListener {
	BigClassify a;

	public CategoryItemClickListener(BigClassify a) {
		this.a = a;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (a.selectedPosition != position) {
			a.mScrollView.smoothScrollTo(0, view.getHeight() * position);
			a.selectedPosition = position;
			a.mListAdapter.notifyDataSetChanged();
			a.ll.removeAllViews();
			String cateId = a.menuList.get(position).getId();
			if ("20".equals(cateId)) {
				a.TypeTY = "0";
				a.getmsg1(cateId);
			} else {
				a.TypeTY = "1";
				a.getmsg4(cateId);
			}
		}
	}
}

package com.miratia.duoshibao.adapter;

import android.content.Context;

import com.miratia.duoshibao.bean.Boutique;

import java.util.List;

/**
 * The popular goods grid: a LimitAdapter showing at most nine Boutique items.
 */
public class PopularityLimitAdapter extends LimitAdapter {

	public PopularityLimitAdapter(Context context, List<Boutique> list) {
		super(context, list);
	}

	@Override
	public int getCount() {
		// Caps the grid at nine cells, whatever the list size; a null list shows no cells instead
		// of throwing.
		return list == null ? 0 : Math.min(list.size(), 9);
	}
}

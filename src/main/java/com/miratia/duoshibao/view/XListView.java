/*
 * Grows a header container as the finger drags down at the list top, then sets it on release. Past
 * mHeaderHeight the release calls onRefresh and holds the header open until stopRefresh. Load-more
 * starts from a footer tap or from a release after an upward drag at the bottom, and stays blocked
 * until stopLoadMore. The listener is called without a null check, so setXListViewListener must
 * come before the user can release or tap.
 */
package com.miratia.duoshibao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.miratia.duoshibao.R;

/**
 * ListView with pull-to-refresh (drag the header down from the top and release) and load-more
 * (tap "查看更多" in the footer, or drag up at the bottom). Pull-to-refresh is always on;
 * load-more only after setPullLoadEnable(true).
 */
public class XListView extends ListView {

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** The header follows the finger at this fraction of the drag. */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListener;
	/**
	 * -1 means no gesture is under way; onTouchEvent seeds it from the first event it sees.
	 */
	private float mLastY = -1;

	private View mHeaderView;
	private View mHeaderContainer;
	private TextView mHeaderHintView;
	private TextView mHeaderTimeView;
	/**
	 * Height of the header content, used both as the release threshold and as the height held
	 * while refreshing.
	 */
	private int mHeaderHeight;
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private TextView mFooterHintView;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mPullUp = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContainer = mHeaderView.findViewById(R.id.xlistview_header_container);
		mHeaderHintView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderHeight = mHeaderView.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// Hidden until setPullLoadEnable(true), so a tap cannot reach startLoadMore before
		// load-more is enabled.
		mFooterHintView.setVisibility(View.GONE);
		mFooterHintView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	/**
	 * 显示或隐藏底部的"查看更多"
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterHintView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHintView.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHintView.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down; mLastY advances on every move, so each delta
			// covers one event only.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header is child 0 only when the list is scrolled to the top, and once the header
			// is open, upward moves also pass here and shrink it. For example, a 90 px downward
			// move adds 90 / 1.8 = 50 px.
			if (getChildAt(0) == mHeaderView
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉，头部跟着变高
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				if (!mPullRefreshing) {
					mHeaderHintView.setText(getHeaderHeight() > mHeaderHeight ? "松开刷新数据"
							: "下拉刷新");
				}
				setSelection(0);
			} else if (mEnablePullLoad
					&& getChildAt(getChildCount() - 1) == mFooterView && deltaY < 0) {
				// 在底部上拉
				mPullUp = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// With mHeaderHeight 60, a header dragged to 70 starts a refresh, while one at 55 just
			// collapses.
			if (!mPullRefreshing && getHeaderHeight() > mHeaderHeight) {
				mPullRefreshing = true;
				mHeaderHintView.setText("正在加载...");
				mListener.onRefresh();
			}
			// While refreshing, the header settles at mHeaderHeight, otherwise back to 0; this
			// runs on every release or cancel.
			setHeaderHeight(mPullRefreshing ? mHeaderHeight : 0);
			if (mPullUp) {
				mPullUp = false;
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// Blocks a second onLoadMore while one is still running, whether it came from a tap or a
		// pull.
		if (!mPullLoading) {
			mPullLoading = true;
			mFooterHintView.setText("正在加载...");
			mListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		// Upward drags can push the height below zero, and negative layout heights mean
		// MATCH_PARENT or WRAP_CONTENT, so it is clamped to 0.
		lp.height = height < 0 ? 0 : height;
		mHeaderContainer.setLayoutParams(lp);
	}
}

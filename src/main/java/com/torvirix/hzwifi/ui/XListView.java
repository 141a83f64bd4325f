/*
 * A ListView with a pull-down header that triggers a refresh and a tappable footer that triggers
 * loading more. onTouchEvent grows the header's height with finger travel while the list is at its
 * top; on release it either holds the header at its natural height and calls onRefresh or
 * collapses it. The two busy flags block repeat requests until the caller ends them with
 * stopRefresh or stopLoadMore, and setAdapter adds the footer once, before the adapter is set.
 */
package com.torvirix.hzwifi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvirix.hzwifi.R;

/**
 * 下拉刷新、点击底部加载更多的ListView；头部是列表的第一行
 */
public class XListView extends ListView {
	/**
	 * Finger travel is divided by this value, so a 90-pixel drag grows the header by 50 pixels.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * -1 means no previous position, so the first move after it counts as zero travel.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;
	private LinearLayout mHeaderView;
	private int mHeaderViewHeight;
	private View mHeaderArrow;
	private View mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private View mFooterView;
	private View mFooterContent;
	private View mFooterProgress;
	private TextView mFooterHint;
	private boolean mFooterAdded;
	private boolean mPullRefreshing;
	private boolean mPullLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		mHeaderViewHeight = mHeaderView.findViewById(R.id.xlistview_header_content)
				.getLayoutParams().height;
		mHeaderArrow = mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// ListView measures a row of height 0 as wrap_content: the header sits in a row that wraps it
		LinearLayout headerRow = new LinearLayout(context);
		// The header starts collapsed at height 0; every later size change goes through its layout
		// params.
		headerRow.addView(mHeaderView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerRow);
		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps do nothing while a load is running or when no listener is set, so each load
				// needs a stopLoadMore before the next tap works.
				if (!mPullLoading && mListViewListener != null) {
					mPullLoading = true;
					mFooterProgress.setVisibility(View.VISIBLE);
					mFooterHint.setVisibility(View.GONE);
					mListViewListener.onLoadMore();
				}
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，且在设置adapter之前
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooterView.setClickable(enable);
		mFooterView.setEnabled(enable);
		// Also resets the footer text to the normal hint, replacing any text from setFooterHint.
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}

	public void setFooterHint(String text) {
		mFooterHint.setText(text);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			setVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setVisibility(View.VISIBLE);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private int getVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Negative heights are clamped to 0, so dragging back up cannot shrink the header below
		// collapsed.
		lp.height = Math.max(height, 0);
		mHeaderView.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header grows only at the top of the list and only if it is already open or the
			// finger moves down, so an upward drag on a closed header just scrolls. Example:
			// header open at 40, finger moves up 36 pixels: 40 + (int)(-36 / 1.8) = 20.
			if (!mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || deltaY > 0)) {
				setVisibleHeight(getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				mHeaderHint.setText(getVisibleHeight() > mHeaderViewHeight
						? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
			}
			break;
		default:
			// Up, cancel or any other action ends the gesture. With a natural height of 60,
			// letting go at 70 starts a refresh and holds the header at 60, and letting go at 50
			// collapses it to 0; with no listener it collapses even past 60.
			mLastY = -1;
			if (!mPullRefreshing && getVisibleHeight() > 0) {
				if (getVisibleHeight() > mHeaderViewHeight && mListViewListener != null) {
					// 拉过头部高度后松开：刷新
					mPullRefreshing = true;
					mHeaderArrow.setVisibility(View.GONE);
					mHeaderProgress.setVisibility(View.VISIBLE);
					mHeaderHint.setText(R.string.xlistview_header_hint_loading);
					setVisibleHeight(mHeaderViewHeight);
					mListViewListener.onRefresh();
				} else {
					setVisibleHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}

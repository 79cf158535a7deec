/*
 * ListView with pull-to-refresh. A header sits above the rows and is hidden by a negative top
 * padding equal to its height. Touch events move the state between DONE, PULL, RELEASE and
 * REFRESHING, and changeHeaderView sets the arrow, spinner, tip text and padding for each state.
 * Letting go in RELEASE calls the listener, and the header stays open until the caller calls
 * onRefreshComplete. Without a listener, touches go straight to the ListView.
 */
package com.weldanix.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.garneto.activity.R;

/**
 * 下拉刷新列表：一个头部（listview_header），列表在顶部时下拉，松开后回调 OnRefreshListener。
 * 头部占第 0 项，点击位置要减 1。
 */
public class MyListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	/** 手指移动与头部露出的比例 */
	private static final int RATIO = 3;

	private LinearLayout headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	/**
	 * Measured once in the constructor; the pull distance is compared with it to reach RELEASE.
	 */
	private int headContentHeight;
	private int state = DONE;
	/**
	 * Y where the pull began, or -1 while the list is not at its top.
	 */
	private float startY = -1;
	private OnRefreshListener refreshListener;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.listview_header, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		headView.measure(0, 0);
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		// Added as not selectable, so the header does not react to clicks.
		addHeaderView(headView, null, false);
		changeHeaderView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// During REFRESHING touches skip the state machine, so a second pull cannot start another
		// refresh.
		if (refreshListener != null && state != REFRESHING) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// A pull can begin partway through a gesture, once scrolling brings the first row
				// into view.
				if (startY < 0 && getFirstVisiblePosition() == 0) {
					startY = event.getY();
				}
				if (startY >= 0) {
					// Worked example with a 60 px header: a 90 px drag gives pull 30, state PULL
					// and top padding -30; a 210 px drag gives pull 70, RELEASE and padding 10; an
					// upward drag gives DONE.
					int pull = (int) (event.getY() - startY) / RATIO;
					int next = pull >= headContentHeight ? RELEASE : pull > 0 ? PULL : DONE;
					if (next != state) {
						state = next;
						changeHeaderView();
					}
					if (state != DONE) {
						headView.setPadding(0, pull - headContentHeight, 0, 0);
						setSelection(0);
						// Consuming the move keeps the list from scrolling while the header is
						// pulled.
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				if (state == RELEASE) {
					state = REFRESHING;
					changeHeaderView();
					refreshListener.onRefresh();
				} else if (state == PULL) {
					// Letting go before reaching RELEASE only closes the header again.
					state = DONE;
					changeHeaderView();
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	private void changeHeaderView() {
		arrowImageView.setVisibility(state == PULL || state == RELEASE ? View.VISIBLE : View.GONE);
		arrowImageView.setRotation(state == RELEASE ? 180 : 0);
		progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case PULL:
			tipsTextview.setText("下拉刷新");
			break;
		case RELEASE:
			tipsTextview.setText("松开刷新");
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			tipsTextview.setText("正在刷新...");
			break;
		default:
			headView.setPadding(0, -headContentHeight, 0, 0);
			tipsTextview.setText("下拉刷新");
			break;
		}
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** 刷新完成：收起头部，记下更新时间 */
	public void onRefreshComplete() {
		state = DONE;
		lastUpdatedTextView.setText("最近更新:" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		changeHeaderView();
	}
}

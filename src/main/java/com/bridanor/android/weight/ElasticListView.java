/*
 * A ListView that, when dragged past its first or last item, shifts its content by half the finger
 * distance and reports the pull to an OnPullToRefresh listener. Normal scrolling clears
 * overScrolled and platform over-scroll sets it. isNeedMove uses that flag, together with which
 * end is visible, to decide whether a drag is taken over or left to ListView. Touch down records
 * the start, a move applies the offset and asks the listener, and up or cancel resets the scroll
 * and passes on the final result.
 */
package com.bridanor.android.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bridanor.android.event.OnPullToRefresh;

@SuppressLint("NewApi")
public class ElasticListView extends ListView {
    /**
     * Only its initializer sets it in this class; when it is false, every event goes straight to
     * ListView.
     */
    protected boolean animationFinish=true;
    protected boolean overScrolled = true;
    /**
     * Scales finger travel into scroll offset: a 200 px drag moves the content 100 px.
     */
    protected float rollFactor = 0.5f;
    protected float startY;
    protected float moveY;
    protected OnPullToRefresh pulltorefresh;
    private boolean isPullToRefresh = false;

    public ElasticListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ElasticListView(Context context) {
        super(context);
        init();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    }

    private void init() {

        this.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                overScrolled = false;
            }

        });
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
                                  boolean clampedY) {
        overScrolled = true;
        // moveY is 0 before the first touch and after each release, so over-scroll outside a drag
        // is doubled here.
        if (moveY == 0) {
            scrollTo(0, scrollY * 2);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        if (animationFinish) {
            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    startY = event.getY();
                    moveY = startY;
                    isPullToRefresh = false;
                    result = super.onTouchEvent(event);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Positive when the finger moved up and negative when it moved down: a start
                    // of 400 and a release at 600 give -200.
                    int deltaY = (int) (startY - moveY);
                    if (isNeedMove(deltaY)) {
                        scrollTo(0, 0);
                    }
                    // Passing true skips the overScrolled check, so a scroll event during the drag
                    // does not stop the listener from hearing the release; y<0 reports a pull at
                    // the top.
                    if (isNeedMove(deltaY, true)) {
                        int y = (int) (deltaY * rollFactor);
                        if(this.pulltorefresh!=null)
                            pulltorefresh.isPullToRefresh(isPullToRefresh,y<0);
                    }
                    moveY = 0f;
                    result = super.onTouchEvent(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveY = event.getY();
                    deltaY = (int) (startY - moveY);
                    // With the first item visible and over-scroll flagged, a finger 200 px down
                    // gives deltaY -200 and a scroll of -100, opening a 100 px gap above the list.
                    if (isNeedMove(deltaY)) {
                        int y = (int) (deltaY * rollFactor);
                        setScrollY(y);
                        if(this.pulltorefresh!=null)
                            isPullToRefresh = pulltorefresh.moveTopOrBottom(y);
                    } else {
                        result = super.onTouchEvent(event);
                    }
                    break;
                default:
                    result = super.onTouchEvent(event);
                    break;
            }
        } else {
            result = super.onTouchEvent(event);
        }
        return result;
    }

    private void scrollTo(int i) {
    }

    /**
     * True only when the flag is set, there is at least one child, and either the last item is
     * visible with deltaY>0 or the first item is visible with deltaY<0.
     */
    public boolean isNeedMove(float deltaY) {
        boolean result = false;
        if (overScrolled && getChildCount() > 0) {
            if ((getLastVisiblePosition() == getCount() - 1 && deltaY > 0 || getFirstVisiblePosition() == 0
                    && deltaY < 0)) {
                result = true;
            }
        }
        return result;
    }
    public boolean isNeedMove(float deltaY, boolean isOverScrolled) {
        boolean result = false;
        if ((overScrolled||isOverScrolled) && getChildCount() > 0) {
            if ((getLastVisiblePosition() == getCount() - 1 && deltaY > 0 || getFirstVisiblePosition() == 0
                    && deltaY < 0)) {
                result = true;
            }
        }
        return result;
    }

    public OnPullToRefresh getOnPulltorefreshListener() {
        return pulltorefresh;
    }

    public void setOnPulltorefreshListener(OnPullToRefresh pulltorefresh) {
        this.pulltorefresh = pulltorefresh;
    }


}

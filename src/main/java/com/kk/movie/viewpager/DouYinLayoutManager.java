/*
 * Lays out a RecyclerView like LinearLayoutManager but also pages it: when the RecyclerView
 * reaches the window, the layout manager attaches its PagerSnapHelper, so scrolls and flings
 * settle on a single item. It registers itself as a child attach listener for that time and
 * removes itself on detach. It also keeps the last vertical scroll delta in scrollOffset.
 */
package com.kk.movie.viewpager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.PagerSnapHelper;

/**
 * 使用RecycleView，仿抖音实现布局
 */
public class DouYinLayoutManager extends LinearLayoutManager implements
        RecyclerView.OnChildAttachStateChangeListener {

    public DouYinLayoutManager(Context context) {
        super(context);
    }

    public DouYinLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    // 页面滚动的偏移量
    public int scrollOffset;

    /**
     * Attaching the PagerSnapHelper installs its fling and scroll handling on the view, so each
     * gesture ends with one child snapped into place.
     */
    @Override
    public void onAttachedToWindow(RecyclerView view) {
        view.addOnChildAttachStateChangeListener(this);
        snapHelper.attachToRecyclerView(view);
        super.onAttachedToWindow(view);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        // Removing the listener here means a detached view no longer calls back into this manager.
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onScrollStateChanged(int state) {
        // 滚动停止
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            snapHelper.findSnapView(this);
        }
        super.onScrollStateChanged(state);
    }

    @Override
    public boolean canScrollVertically() {
        return super.canScrollVertically();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Holds only the latest dy, overwritten on each call rather than summed into a running
        // total.
        this.scrollOffset = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    /**
     * This initializer runs at construction, so the helper already exists when onAttachedToWindow
     * reads it, even though it is declared further down.
     */
    public PagerSnapHelper snapHelper = new PagerSnapHelper();

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {

    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {

    }
}

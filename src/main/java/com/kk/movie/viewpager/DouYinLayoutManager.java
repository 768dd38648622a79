package com.kk.movie.viewpager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.b.i0;
import b.q.a.x;

/**
 * 使用RecycleView，仿抖音实现布局
 */
public class DouYinLayoutManager extends LinearLayoutManager implements
        RecyclerView.o {

    public DouYinLayoutManager(Context context) {
        super(context);
    }

    public DouYinLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    // 页面滚动的偏移量
    public int scrollOffset;

    @Override
    public void b(RecyclerView view) {
        view.a(this);
        snapHelper.a(view);
        super.b(view);
    }

    @Override
    public void g(int state) {
        // 0: 滚动停止
        if (state == 0) {
            snapHelper.c(this);
        }
        super.g(state);
    }

    @Override
    public boolean b() {
        return super.b();
    }

    @Override
    public int b(int dx, RecyclerView.u recycler, RecyclerView.z state) {
        // Holds only the latest dx, overwritten on each call rather than summed into a running
        // total.
        this.scrollOffset = dx;
        return super.b(dx, recycler, state);
    }

    public x snapHelper = new x();

    /**
     * Deliberately empty overrides; nothing happens for these view callbacks.
     */
    @Override
    public void b(@i0 View view) {

    }

    @Override
    public void a(@i0 View view) {

    }
}

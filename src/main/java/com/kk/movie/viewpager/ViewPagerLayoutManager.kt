/*
 * A LinearLayoutManager that snaps to one item at a time with a PagerSnapHelper and reports page
 * events to a PageChangeListener. When it attaches to a RecyclerView, it binds the snap helper and
 * registers a child attach listener; when it detaches, it removes that listener. The scroll
 * methods store the last delta, and the attach listener uses its sign as the direction when a
 * child leaves the window. A page is reported as selected when scrolling goes idle, and as settled
 * when a child attaches, in both cases only while exactly one child is attached.
 */
package com.kk.movie.viewpager

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.shared.core.pager.PageChangeListener

class ViewPagerLayoutManager : LinearLayoutManager {
    companion object {
        const val TAG = "ViewPagerLayoutManager"
    }

    /**
     * Both constructors create this, so it exists before any attach or scroll callback uses it.
     */
    private lateinit var snapHelper: PagerSnapHelper
    private val attachListener: RecyclerView.OnChildAttachStateChangeListener = ViewPagerChildAttachListener()

    private var pageChangeListener: PageChangeListener? = null
    private var recyclerView: RecyclerView? = null
    // Last scroll delta; its sign gives the scroll direction
    private var scrollOffset: Int = 0

    constructor(context: Context?, orientation: Int) : super(context, orientation, false) {
        initSnapHelper()
    }

    constructor(context: Context?, orientation: Int, reverseLayout: Boolean) : super(
        context,
        orientation,
        reverseLayout
    ) {
        initSnapHelper()
    }

    private fun initSnapHelper() {
        snapHelper = PagerSnapHelper()
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
    }

    override fun onScrollStateChanged(state: Int) {
        when (state) {
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                val view = snapHelper.findSnapView(this) ?: return
                val position = getPosition(view)
            }
            RecyclerView.SCROLL_STATE_SETTLING -> {
                val view = snapHelper.findSnapView(this) ?: return
                val position = getPosition(view)
            }
            RecyclerView.SCROLL_STATE_IDLE -> {
                val view = snapHelper.findSnapView(this) ?: return
                val position = getPosition(view)
                // Only the idle state reports anything, and only while one child is attached; the
                // second argument is true for the last item, e.g. position 4 with an itemCount of
                // 5.
                if (pageChangeListener != null && childCount == 1) {
                    pageChangeListener?.onPageSelected(
                        position,
                        position == itemCount - 1
                    )
                }
            }
        }
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        // Binding the snap helper here makes drags and flings come to rest aligned on a single
        // item.
        snapHelper.attachToRecyclerView(view)
        recyclerView = view
        recyclerView?.addOnChildAttachStateChangeListener(attachListener)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        super.onDetachedFromWindow(view, recycler)
        // This unregisters the listener that was added in onAttachedToWindow, so detached
        // RecyclerViews stop sending child events here.
        view.removeOnChildAttachStateChangeListener(attachListener)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        scrollOffset = dx
        return super.scrollHorizontallyBy(dx, recycler, state)
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        scrollOffset = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    fun setPageChangeListener(listener: PageChangeListener?) {
        pageChangeListener = listener
    }

    inner class ViewPagerChildAttachListener : RecyclerView.OnChildAttachStateChangeListener {

        override fun onChildViewDetachedFromWindow(view: View) {
            // A delta of zero counts as forward, so true is sent even when the last scroll call
            // did not move.
            if (scrollOffset >=
                0
            ) {
                pageChangeListener?.onPageScrollChanged(true, getPosition(view))
            } else {
                pageChangeListener?.onPageScrollChanged(false, getPosition(view))
            }
        }

        override fun onChildViewAttachedToWindow(view: View) {
            if (pageChangeListener != null && childCount == 1) {
                pageChangeListener?.onPageSettled()
            }
        }

    }
}

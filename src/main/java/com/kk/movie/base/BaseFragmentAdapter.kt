/*
 * FragmentPagerAdapter that shows a fixed list of fragments, with optional tab titles. The
 * three-argument constructor passes through setFragments, which first removes the fragments
 * currently held from the FragmentManager and commits that right away, then stores the new list
 * and refreshes the pager.
 */
package com.kk.movie.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class BaseFragmentAdapter : FragmentPagerAdapter {
    internal var fragmentList: List<Fragment>? = ArrayList()
    private var mTitles: List<String>? = null

    constructor(fm: FragmentManager, fragmentList: List<Fragment>) : super(fm) {
        this.fragmentList = fragmentList
    }

    constructor(fm: FragmentManager, fragmentList: List<Fragment>, mTitles: List<String>) : super(fm) {
        this.mTitles = mTitles
        setFragments(fm, fragmentList, mTitles)
    }

    private fun setFragments(fm: FragmentManager, fragments: List<Fragment>, mTitles: List<String>) {
        this.mTitles = mTitles
        // When called from the constructor, fragmentList still holds the empty ArrayList from its
        // initializer, so this transaction removes nothing.
        if (this.fragmentList != null) {
            val ft = fm.beginTransaction()
            for (f in fragmentList!!) {
                ft.remove(f)
            }
            ft.commit()
            // executePendingTransactions applies the removals at once, before the new list is
            // published.
            fm.executePendingTransactions()
        }
        fragmentList = fragments
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return fragmentList!!.size
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList!![position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Titles are looked up by position, so a non-empty title list needs at least getCount()
        // entries; a null or empty list gives "" for every page.
        return if (mTitles != null && !mTitles!!.isEmpty()) {
            mTitles!![position]
        } else {
            ""
        }
    }

}

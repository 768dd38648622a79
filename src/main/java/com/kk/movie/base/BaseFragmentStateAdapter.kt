/*
 * FragmentStatePagerAdapter over a fixed fragment list, with optional titles that only the
 * three-argument constructor sets.
 */
package com.kk.movie.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class BaseFragmentStateAdapter constructor(
    fm: FragmentManager,
    private var fragmentList: List<Fragment>) : FragmentStatePagerAdapter(fm) {
    private var mTitles: List<String>? = null
    constructor(fm: FragmentManager, fragmentList: List<Fragment>, mTitles: List<String>) : this(fm, fragmentList){
        this.mTitles = mTitles
    }
    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Titles are indexed by page position, so a non-empty list must cover every page; a null
        // or empty list gives "" for every page.
        return if (mTitles != null && !mTitles!!.isEmpty()) {
            mTitles!![position]
        } else {
            ""
        }
    }
}

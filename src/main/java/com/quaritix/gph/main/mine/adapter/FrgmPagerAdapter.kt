/*
 * Feeds a view pager fixed fragments, titling each tab from the same index of a parallel array.
 */
package com.quaritix.gph.main.mine.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FrgmPagerAdapter(
    fragmentManager: FragmentManager,
    private val title: Array<String>,
    private val fragments: Array<Fragment>
) : FragmentPagerAdapter(fragmentManager) {

    override fun getPageTitle(position: Int): CharSequence? = title[position]

    override fun getItem(position: Int): Fragment = fragments[position]

    /**
     * Titles are looked up with this same count, so title needs at least as many entries.
     */
    override fun getCount(): Int = fragments.size
}

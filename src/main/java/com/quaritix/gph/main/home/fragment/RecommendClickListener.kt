/*
 * On click, passes the shortVideoId at the position fixed at construction to the fragment's
 * requestgetVideoAPI.
 */
package com.quaritix.gph.main.home.fragment

import android.view.View

internal class RecommendClickListener(private val adapter: CategoryListAdapter, private val position: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        adapter.fragment.requestgetVideoAPI(adapter.data[position].shortVideoId)
    }
}

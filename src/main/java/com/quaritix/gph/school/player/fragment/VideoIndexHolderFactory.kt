/*
 * Creates the two row types of the catalogue list. View type 0 inflates a chapter row into a
 * TitleHolder and view type 1 a period row into a CourseHolder; any other type gets null. Rows are
 * inflated against the parent without being attached, and each holder is cast to
 * ExtendedHolder<Any> to match the factory's return type.
 */
package com.quaritix.gph.school.player.fragment

import android.view.LayoutInflater
import android.view.ViewGroup

import com.quaritix.gph.R
import com.yu.bundles.extended.recyclerview.ExtendedHolder
import com.yu.bundles.extended.recyclerview.ExtendedHolderFactory
import com.yu.bundles.extended.recyclerview.ExtendedRecyclerViewHelper

internal object VideoIndexHolderFactory : ExtendedHolderFactory {
    override fun getHolder(helper: ExtendedRecyclerViewHelper,
                           group: ViewGroup, viewType: Int): ExtendedHolder<Any>? {
        when (viewType) {
            0 -> return VideoIndexFragment.TitleHolder(helper, LayoutInflater.from(group.context).inflate(R.layout.item_video_index_title, group, false)) as ExtendedHolder<Any>
            1 -> return VideoIndexFragment.CourseHolder(helper, LayoutInflater.from(group.context).inflate(R.layout.item_video_index_course, group, false)) as ExtendedHolder<Any>
        }
        return null
    }
}

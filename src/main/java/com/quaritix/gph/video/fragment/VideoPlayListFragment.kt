/*
 * Hosts a two-page ViewPager of VideoPlayListChildFragment instances under a tab indicator,
 * forwarding the type string it receives to both pages. newInstance stores that string in the
 * arguments Bundle. initData reads it back into parentType and then calls initViewData, so the
 * children are created with the value already set. Once the pages are wired, the pager opens on
 * its second page.
 */
package com.quaritix.gph.video.fragment

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.quaritix.gph.BaseFragment
import com.quaritix.gph.R
import com.quaritix.gph.main.mine.adapter.FrgmPagerAdapter
import com.quaritix.gph.video.view.ViewpageComment

/**
 * 视频播放列表 父页面
 */
class VideoPlayListFragment : BaseFragment() {

    /**
     * Null until initData runs, and stays null if the arguments lack the key.
     */
    private var parentType: String? = null

    companion object {
        private const val VIDEO_PARENT_TYPE = "VIDEOPLAYLIST_TYPE"

        fun newInstance(type: String): VideoPlayListFragment {
            val fragment = VideoPlayListFragment()
            val bundle = Bundle()
            bundle.putString(VIDEO_PARENT_TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun bindLayoutRes() = R.layout.fragment_video_play_list

    override fun initData() {
        // Must run before initViewData, because the child fragments take parentType's value at the
        // moment they are built.
        parentType = arguments?.getString(VIDEO_PARENT_TYPE)
        initViewData()
    }

    private fun initViewData() {
        val mDataList = arrayOf("关注", "推荐")
        // `1 or 0` and `2 or 0` evaluate to 1 and 2, since a bitwise or with zero changes nothing;
        // titles and fragments are paired by array index.
        val mFragmentList = arrayOf<Fragment>(
            VideoPlayListChildFragment.newInstance(1 or 0, parentType),
            VideoPlayListChildFragment.newInstance(2 or 0, parentType)
        )
        val mViewpageAdapter = FrgmPagerAdapter(childFragmentManager, mDataList, mFragmentList)
        ViewpageComment(
            activity,
            mViewpageAdapter,
            mDataList.toMutableList(),
            requireView().findViewById(R.id.magicIndicatorC),
            requireView().findViewById(R.id.vp_pager)
        ).vpSetHomeBottomDataWithoutLine()

        // Index 1 selects the second page, the child built with 2, instead of the default first
        // page.
        requireView().findViewById<ViewPager>(R.id.vp_pager).currentItem = 1
    }
}

/*
 * Shows a course description text in tv_video_desc, taken from a string passed in through setUrl.
 * setUrl stores the value and writes it to the view only once the fragment is added. bindData and
 * onResume write the stored value again, so a value set before the view exists still appears.
 */
package com.quaritix.gph.school.player.fragment

import android.os.Bundle
import android.widget.TextView
import com.quaritix.gph.BaseFragment
import com.quaritix.gph.R

class VideoDescFragment : BaseFragment() {
    private var mCourseId = ""
    private var mWebUrl = ""

    companion object {
        private const val KEY_COURSE_ID = "课程ID"
        private const val KEY_COURSE_DESC_URL = "课程详情页地址"
        fun newInstance(courseId: String): VideoDescFragment {
            val fragment = VideoDescFragment()
            fragment.arguments = Bundle().also {
                it.putString(KEY_COURSE_ID, courseId)
            }
            return fragment
        }
    }

    override fun initData() {
        mCourseId = arguments?.getString(KEY_COURSE_ID) ?: mCourseId
    }

    override fun bindData() {
        requireView().findViewById<TextView>(R.id.tv_video_desc)?.text = mWebUrl
    }

    override fun bindLayoutRes(): Int = R.layout.fragment_video_desc

    fun setUrl(url: String) {
        mWebUrl = url
        // Before the fragment is attached there is no view yet, so the value is only stored for
        // bindData or onResume to show.
        if (!isAdded) return
        requireView().findViewById<TextView>(R.id.tv_video_desc)?.text = mWebUrl
    }

    override fun onResume() {
        super.onResume()
        if (mWebUrl.isNotEmpty()) requireView().findViewById<TextView>(R.id.tv_video_desc)?.text = mWebUrl
    }
}

/*
 * Shows the member benefits screen, setting up only its toolbar: the back arrow closes the
 * activity, the divider line is shown and the title is set. onCreate inflates the layout and makes
 * the status bar transparent with light-mode icons before bindData, which needs the inflated
 * views.
 */
package com.quaritix.gph.school.member

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import org.jetbrains.anko.sdk27.coroutines.onClick

class MemberDetailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_detail)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)
        bindData()
    }

    private fun bindData() {
        findViewById<ImageView>(R.id.iv_tool_bar_back)?.onClick {
            finish()
        }
        findViewById<View>(R.id.v_tool_bar_line)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_tool_bar_title)?.text = "会员权益"
        // The menu icon is made visible and given the search image here. Every lookup uses ?., so
        // if the layout lacks one of these ids, that step is skipped and nothing fails.
        findViewById<ImageView>(R.id.iv_tool_bar_menu)?.apply {
            visibility = View.VISIBLE
            setImageResource(R.mipmap.ic_school_search)
            // Search menu click currently has no action
            onClick {
            }
        }
    }
}

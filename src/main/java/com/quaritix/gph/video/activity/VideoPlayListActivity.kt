/*
 * Hosts two tabs in a pager, each a VideoPlayListFragment built with a different type string, plus
 * a search button and a floating upload button. mPostion holds the selected page; the page change
 * listener writes it and the floating button reads it. On page 0 upload opens only when a token is
 * stored, else a login prompt shows. Any other page just shows a toast.
 */
package com.quaritix.gph.video.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.main.mine.adapter.FrgmPagerAdapter
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.gph.video.fragment.VideoPlayListFragment
import com.quaritix.gph.video.view.ViewpageComment
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.ToastHelper
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_video_play_list.*
import org.jetbrains.anko.startActivity

class VideoPlayListActivity : BaseActivity() {
    /**
     * Starts at 0, and only onPageSelected changes it.
     */
    private var mPostion =0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_play_list)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)
        initData()
        iv_back.setOnClickListener { finish() }
    }
    private fun initData(){
        val mTabTitles = arrayOf("短视频", "直 播")
        val fm: FragmentManager = supportFragmentManager
        // Paired by index with mTabTitles, so both arrays must keep the same order and length.
        val fragments = arrayOf<Fragment>(
                VideoPlayListFragment.newInstance("VIDEO_TYPEPARENT_LEFT"),
                VideoPlayListFragment.newInstance("VIDEO_TYPEPARENT_RIGHT")
        )
        val adapter = FrgmPagerAdapter(fm, mTabTitles, fragments)
        ViewpageComment(this, adapter, mTabTitles.toMutableList(), magicIndicator, vp_pager).vpSetHomeBottomData()

        iv_search.setOnClickListener{
            // Search opens only when a network is available; otherwise a no-network toast is
            // shown.
            if (!NetworkHelper.isNetworkAvailable(this)) {
                ToastHelper.showNoNetwork(this)
            }else{
                this.startActivity<VideoSearchVideoActivity>()
            }

        }
        floatingActionButton.setOnClickListener {
            if (mPostion == 0) {
                        // The token is read with an empty default, so a missing token counts as
                        // not logged in.
                        if (TextUtils.isEmpty(SharedPreferencesUtils.getParam(this, "token", "").toString())) {
                            ToastUtil.toastShortMessage("请先登录")
                        }else{
                            startActivity(Intent(this, VideoUploadActivity::class.java))
                        }

            }else{
                ToastUtil.toastShortMessage("即将开放")
            }

        }
        vp_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
            override fun onPageSelected(position: Int) {
                mPostion = position
            }
            override fun onPageScrollStateChanged(state: Int) {
            }

        })


    }
}

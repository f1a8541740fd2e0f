/*
 * Search screen. Text from edit_search is posted on the default EventBus as a VideoEventBus with
 * videoType "6" and the trimmed searchName. Any subscriber registered there receives it. The pager
 * holds a single VideoPlayListChildFragment created with 3 and "VIDEO_TYPEPARENT_SEARCH", and this
 * activity never reads results itself. The keyboard Enter key and tv_search both go through
 * searchContent. The delete icon is shown only while the field has text.
 */
package com.quaritix.gph.video.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.main.mine.adapter.FrgmPagerAdapter
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.gph.video.eventbus.VideoEventBus
import com.quaritix.gph.video.fragment.VideoPlayListChildFragment
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_search_video.*
import org.greenrobot.eventbus.EventBus

class VideoSearchVideoActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_video)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)
        initData()
        iv_back.setOnClickListener { finish() }
        //软键盘搜索
        edit_search.setOnKeyListener(object : View.OnKeyListener {
            // Returns false so the key event still reaches the EditText's own handling.
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                // 这里代码 keyCode==66 回车符
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                    searchContent()
                }
                return false
            }
        })

        iv_delete_searchs.setOnClickListener{
            edit_search.setText("")
        }

        edit_search.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Clearing the field with the delete icon triggers this too, which hides the icon
                // again.
                if(s.isEmpty()){
                    iv_delete_searchs.visibility = View.GONE
                }else{
                    iv_delete_searchs.visibility = View.VISIBLE
                }
            }
        })
        tv_search.setOnClickListener {
           searchContent()
        }
    }

    private fun searchContent() {
        // Empty input posts nothing and only shows a toast.
        if (edit_search.text.toString().length > 0) {
            val mEventBus = VideoEventBus()
            mEventBus.videoType = "6"
            mEventBus.searchName = edit_search.text.toString().trim()
            // Every press posts a new event, so repeating the same query sends it again.
            EventBus.getDefault().post(mEventBus)
        } else {
            ToastUtil.toastShortMessage("请输入您想搜索的视频")
        }
    }

    private fun initData() {
        // A single page, so the pager and tab layout show only the search result fragment.
        vp_pager.adapter = FrgmPagerAdapter(supportFragmentManager, arrayOf(""), arrayOf<Fragment>(
            VideoPlayListChildFragment.newInstance(3, "VIDEO_TYPEPARENT_SEARCH")
        ))
        vp_pager.offscreenPageLimit = 3
        tl_coupon.setupWithViewPager(vp_pager)
        vp_pager.currentItem = 0
    }


    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}

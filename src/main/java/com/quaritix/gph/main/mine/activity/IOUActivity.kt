/*
 * A screen with a back button and an activation button that opens IOUActivity's apply screen,
 * IOUApplyActivity. Both click handlers are set once, from onCreate through initData.
 */
package com.quaritix.gph.main.mine.activity

import android.os.Bundle
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_iou.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class IOUActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iou)

        //修改状态栏
        StatusBarUtil.setImgTransparent(this)

        initData()
    }

    private fun initData() {
        iv_iou_back.onClick {
            finish()
        }

        // This activity is not finished here, so pressing back returns to it.
        tv_iou_activation.onClick {
            //激活
            startActivity<IOUApplyActivity>()
        }
    }
}

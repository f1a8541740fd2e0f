/*
 * Shows a two-tab picker of big and small masters for the order type passed in the intent, and
 * returns the chosen masters as the activity result when the toolbar confirm is tapped. onCreate
 * reads the "type" and "orderNo" extras, builds one fragment per tab, and then bindData puts both
 * in the pager. Each confirm tap clears the buffers and the left/right flags before getSelectData
 * refills them from both fragments, so repeated taps start fresh. For PUBLISH_TYPE_DIAN_GONG any
 * non-empty selection is accepted; for every other type, selections from both tabs at once are
 * rejected.
 */
package com.quaritix.gph.fix

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.BaseFragment
import com.quaritix.gph.R
import com.quaritix.gph.fix.fragment.PublishFixSelectFragment
import com.quaritix.gph.main.mine.adapter.FrgmPagerAdapter
import com.quaritix.gph.model.PublishFixSelectModel
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_publish_fix_select.*

class PublishFixSelectActivity : BaseActivity(), BindInterface {
    // mType is compared against PUBLISH_TYPE_DIAN_GONG, and FIX_BIG and FIX_SMALL serve as both
    // the tab titles and the category passed to each fragment.
    companion object {
        const val PUBLISH_TYPE_BAO_GONG = "包工订单"
        const val PUBLISH_TYPE_DIAN_GONG = "点工订单"
        const val PUBLISH_TYPE_SHUNLU = "顺路订单"
        const val FIX_BIG = "大工师傅"
        const val FIX_SMALL = "小工师傅"
    }

    /** 标题 */
    private lateinit var mTabTitles: Array<String>

    /** fragment界面 */
    private lateinit var mFragments: Array<Fragment>
    private lateinit var bigFragment: BaseFragment
    private lateinit var smallFragment: BaseFragment
    // Flags that getSelectData sets to 1 once the big (left) or small (right) tab has at least one
    // selected entry.
    var left = 0
    var right = 0
    // These buffers gather comma-terminated values across both tabs and are emptied at the start
    // of every confirm tap.
    private var masterIds = StringBuffer()
    private var masterTypes = StringBuffer()
    private var masterName = StringBuffer()
    internal var mType:String = ""
    internal var orderNo: String = ""
    override fun  onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_fix_select)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)
        tv_tool_bar_title.text = "常用师傅"
        tv_tool_bar_right.visibility = View.VISIBLE
        tv_tool_bar_right.text = "完成"
        iv_tool_bar_back.setOnClickListener { finish() }
        // The "type" extra is required, and a missing value throws here.
        mType = intent.getStringExtra("type")!!
        // Without an "orderNo" extra, the empty default is kept.
        orderNo = intent.getStringExtra("orderNo") ?: orderNo
        bigFragment = PublishFixSelectFragment.newInstance(FIX_BIG, mType, orderNo)
        smallFragment = PublishFixSelectFragment.newInstance(FIX_SMALL, mType, orderNo)

        tv_tool_bar_right.setOnClickListener {
            masterIds.delete(0,masterIds.length)
            masterTypes.delete(0,masterTypes.length)
            masterName.delete(0, masterName.length)
            left = 0
            right = 0
            // Both casts assume the fragments built above, so each tab's current list is read at
            // tap time.
            val dataLeft = (bigFragment as PublishFixSelectFragment?)?.getDataList()
            val dataRight = (smallFragment as PublishFixSelectFragment?)?.getDataList()
            //点工订单
            if (mType == PUBLISH_TYPE_DIAN_GONG){
                getSelectData(dataLeft, dataRight)
                if (left == 0 && right == 0) {
                    showMsg("请选择常用师傅")
                    return@setOnClickListener
                }
                val intent = Intent()
                intent.putExtra("masterIds", masterIds.toString())
                intent.putExtra("masterTypes", masterTypes.toString())
                intent.putExtra("masterName", masterName.toString())
                setResult(Activity.RESULT_OK, intent)
                finish()
            }else{//包工订单, 顺路订单
                //都只能选一个

                getSelectData(dataLeft, dataRight)
                // Selecting several masters within one tab still passes; only a mix of big and
                // small is refused.
                if (left == 1 && right == 1) {
                    showMsg("大工师傅和小工师傅只能选择一个")
                }else if (left == 0 && right == 0) {
                    showMsg("请选择常用师傅")
                }else {
                    val intent = Intent()
                    intent.putExtra("masterIds", masterIds.toString())
                    intent.putExtra("masterTypes", masterTypes.toString())
                    intent.putExtra("masterName", masterName.toString())
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }

        bindData()
        loadDefData()


    }

    // Walks the big list and then the small list, appending id, name and a type code for each
    // entry whose isSelect is 1. For example, selecting master 7 in the big tab and master 9 in
    // the small tab gives masterIds "7,9," and masterTypes "1,2,".
    private fun getSelectData(
        dataLeftList: List<PublishFixSelectModel.DataBean>?,
        dataRightList: List<PublishFixSelectModel.DataBean>?,
    ) {
        // A null list from either fragment throws a NullPointerException before anything is
        // appended.
        val bigSize = dataLeftList?.size ?: throw NullPointerException()
        for (i in 0 until bigSize) {
            if (dataLeftList[i].isSelect == 1) {
                left = 1
                masterIds.append(dataLeftList[i].masterId).append(",")
                masterName.append(dataLeftList[i].masterName).append(",")
                // Type code "1" marks the big tab and "2" marks the small tab.
                masterTypes.append("1").append(",")
            }
        }

        val smallSize = dataRightList?.size ?: throw NullPointerException()
        for (i in 0 until smallSize) {
            if (dataRightList[i].isSelect == 1) {
                right = 1
                masterIds.append(dataRightList[i].masterId).append(",")
                masterName.append(dataRightList[i].masterName).append(",")
                masterTypes.append("2").append(",")
            }
        }
        Log.i("info", "===========================bigFragment==$masterIds")
        Log.i("info", "===========================smallFragment==$masterName")
    }



    private fun bindData() {
        mTabTitles = arrayOf(FIX_BIG, FIX_SMALL)
        // The fragment order must match mTabTitles so that each tab shows its own list.
        mFragments = arrayOf(bigFragment, smallFragment)
        vp_bill.adapter =
            FrgmPagerAdapter(supportFragmentManager, mTabTitles, mFragments)
        vp_bill.offscreenPageLimit = 0
        stl_bill.setViewPager(vp_bill)
    }


    /**
     * 加载默认数据
     */
    private fun loadDefData() {

    }

    override fun onBindSuccess(dataList: List<String>, code: Int) {}


}

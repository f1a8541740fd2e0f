/*
 * Shows one tab of the user's coupons, filtered by a use status derived from the tab label passed
 * in the arguments. initData must run before bindData: it creates the Gson instance, the backing
 * list and the adapter that the fetch later fills. bindData requests page 1 over HTTP and parses
 * the JSON into CouponModel. It then replaces the list contents and reports load success or
 * failure to the host activity. Only the unused tab wires item clicks: a row click opens a bottom
 * share dialog, and the "to use" button opens the store page.
 */
package com.quaritix.gph.main.mine.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.BaseFragment
import com.quaritix.gph.R
import com.quaritix.gph.base.GPHQuickAdapter
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.main.home.activity.StoreHomePageActivity
import com.quaritix.gph.model.CouponModel
import com.quaritix.gph.utils.ShareWebPageHelper
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.shehuan.nicedialog.BaseNiceDialog
import com.shehuan.nicedialog.NiceDialog
import com.shehuan.nicedialog.ViewConvertListener
import com.shehuan.nicedialog.ViewHolder
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import kotlinx.android.synthetic.main.fragment_coupon_tab.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class CouponTabFragment : BaseFragment() {

    /**
     * Tab label read from the arguments; setType converts it into mUseStatus, which is sent to the
     * server and decides whether click listeners are attached.
     */
    private var mCouponType = ""
    //use_status (0:未使用，1已使用，2已过期)
    private var mUseStatus = 0

    companion object {

        private const val COUPON_TYPE = "com.quaritix.gph.fragment.bundle.key.CouponType"

        /**
         * Stores the label in the arguments bundle rather than a field, so initData can read it
         * back when the fragment is re-created.
         */
        fun newInstance(type: String): CouponTabFragment {
            val fragment = CouponTabFragment()
            val bundleArgs = Bundle()
            bundleArgs.putString(COUPON_TYPE, type)
            fragment.arguments = bundleArgs
            return fragment
        }
    }

    /**
     * Last parsed response; bindCouponList reads its data list.
     */
    private var mCouponModel: CouponModel? = null
    private lateinit var mAdapter: CouponAdapter
    private lateinit var mCouponDataList: ArrayList<CouponModel.Data>
    /**
     * Incremented after each successful load, but refreshDataSet resets it and always requests
     * page 1, so only the first mLimit (12) coupons are fetched.
     */
    private var mPage = 1
    private var mLimit = 12
    private lateinit var mGson: Gson

    override fun initData() {
        mGson = Gson()
        mCouponDataList = ArrayList()
        // A missing argument falls back to the unused label, which gives status 0.
        mCouponType = arguments?.getString(COUPON_TYPE) ?: "未使用"
        setType()
        val mLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mAdapter = CouponAdapter(R.layout.item_mine_coupon, mCouponDataList)
        rv_coupon.layoutManager = mLayoutManager
        rv_coupon.adapter = mAdapter
        // Gives the list its own pool that keeps up to 10 recycled views of view type 0.
        val recycledViewPool = RecyclerView.RecycledViewPool()
        rv_coupon.setRecycledViewPool(recycledViewPool)
        recycledViewPool.setMaxRecycledViews(0, 10)
        if (mUseStatus == 0) {
            mAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                    // The tapped coupon and its share URL are kept in fields because the dialog's
                    // buttons call sharePlat/shareWX later and read them there.
                    mCoupon = mCouponDataList[i]
                    if (mCoupon == null) return
                    mShareUrl = "http://app.mall.example/draw/draw.html?martId=${mCoupon?.martId}&couponId=${mCoupon?.couponId}"
                    shareDialog()
                }
            }
            // Child clicks come only from tv_coupon_to_use, which convert registers just for
            // coupons with useStatus 0.
            mAdapter.setOnItemChildClickListener { _, _, position ->
                SharedPreferencesUtils.setParam(activity, "storePosition", "0")
                startActivity(Intent(activity, StoreHomePageActivity::class.java).putExtra("admartId", mCouponDataList[position].martId.toString()))
            }
        }
    }

    /**
     * Only the two exact labels map to 0 and 1; any other label, such as "已过期", yields 2.
     */
    private fun setType() {
        mUseStatus = when (mCouponType) {
            "已使用" -> {
                1
            }
            "未使用" -> {
                0
            }
            else -> {
                2
            }
        }
    }

    override fun bindData() {
        refreshDataSet()
    }

    private fun refreshDataSet() {
        mPage = 1
        getCouponList(1, mLimit, mUseStatus)
    }

    private fun getCouponList(page: Int, limit: Int, useStatus: Int) {
        // The host activity must implement IMultipleStatusPage; otherwise this cast throws
        // ClassCastException before any request is sent.
        val status = activity as IMultipleStatusPage
        val params = RequestParams()
        params.put("page", page.toString())
        params.put("limit", limit.toString())
        params.put("useStatus", useStatus.toString())
        // The token saved in shared preferences is sent as a query parameter; if none is stored,
        // the default "" is sent.
        params.put("token", SharedPreferencesUtils.getParam(activity!!, "token", "").toString())
        HttpUtil.get("https://admin.mall.example/mall-api/coupon/list", params, object : AsyncHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, content: String?) {
                super.onSuccess(statusCode, content)
                // The callback may arrive after the fragment is detached; getString and the
                // synthetic views need an attached fragment with a view, so the response is
                // dropped.
                if (!isAdded || view == null) return
                if (content == null) {
                    status.pageLoadFailed(getString(R.string.str_data_null))
                    return
                }
                Log.e("gph", "$content")
                // Gson parses the whole body into CouponModel; a malformed body would throw here,
                // before pageLoadSucceed is called.
                mCouponModel = mGson.fromJson(content, CouponModel::class.java)
                status.pageLoadSucceed()
                bindCouponList()
                mPage++
            }

            override fun onFailure(error: Throwable?, content: String?) {
                super.onFailure(error, content)
                if (!isAdded || view == null) return
                status.pageLoadFailed(getString(R.string.str_server_no_response))
            }
        })
    }


    private fun bindCouponList() {
        // A null data list leaves the current rows and the empty-state text as they were; an empty
        // list shows tv_coupon.
        mCouponModel?.data?.let { list ->
            if (list.isEmpty()) tv_coupon.visibility = View.VISIBLE else tv_coupon.visibility = View.GONE
            // The adapter was built over this same list instance, so its contents are replaced in
            // place rather than the field being reassigned.
            mCouponDataList.clear()
            mCouponDataList.addAll(list)
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Binds one coupon row; the layout and buttons depend on useStatus, and the background image
     * is picked at random.
     */
    class CouponAdapter(layoutResId: Int, data: List<CouponModel.Data>) : GPHQuickAdapter<CouponModel.Data, BaseViewHolder>(layoutResId, data) {

        /**
         * Four backgrounds indexed by getAsyncColorBg; the index must stay in 0..3.
         */
        val mBgArray = arrayOf(R.mipmap.coupon_bg_red, R.mipmap.coupon_bg_blue, R.mipmap.coupon_bg_yellow, R.mipmap.coupon_bg_gray)

        /**
         * Rows with useStatus 0 show the remaining count plus share and "to use" buttons, with a
         * state icon from item.status. Other rows show a minimum-spend line and an icon from
         * useStatus, where null counts as 2. For example, minPoint 100 reads "满100元可用".
         */
        override fun convert(helper: BaseViewHolder?, item: CouponModel.Data?) {
            item ?: return
            helper ?: return
            getAsyncColorBg(helper!!)
            helper.setText(R.id.coupon_use_type, getCouponType(item.useRange))
            // The amount is truncated to an integer, so 9.9 is shown as 9.
            helper.setText(R.id.tv_coupon_value, "${item.amount.toInt()}")
            helper.setText(R.id.tv_coupon_condition2, item.note)
            helper.setText(R.id.tv_coupon_range, item.describe)
            helper.setText(R.id.tv_coupon_date, item.startTime + " - " + item.endTime)

            if (item.useStatus == 0) {
                helper.setImageResource(R.id.iv_coupon_state, getImgResUnUse(item.status))
                helper.setVisible(R.id.tv_coupon_count, true)
                helper.setText(R.id.tv_coupon_count, "(剩余:${item.surplusUseTimes}张)")
                helper.setVisible(R.id.tv_coupon_condition, false)
                helper.setVisible(R.id.tv_coupon_share, true)
                helper.setVisible(R.id.tv_coupon_to_use, true)
                helper.addOnClickListener(R.id.tv_coupon_to_use)
            } else {
                helper.setImageResource(R.id.iv_coupon_state, getImgRes(item.useStatus ?: 2))
                helper.setVisible(R.id.tv_coupon_count, false)
                helper.setVisible(R.id.tv_coupon_condition, true)
                helper.setText(R.id.tv_coupon_condition, "满${item.minPoint}元可用")
                helper.setVisible(R.id.tv_coupon_share, false)
                helper.setVisible(R.id.tv_coupon_to_use, false)
            }
        }

        /**
         * Math.random() is in [0, 1), so multiplying by 4 and truncating gives 0, 1, 2 or 3. The
         * image is set later on the UI thread through the holder captured at bind time.
         */
        private fun getAsyncColorBg(helper: BaseViewHolder) {
            doAsync {
                val color = (Math.random() * 4).toInt()
                Log.e("1", "color:${color}")
                uiThread {
                    helper.setImageResource(R.id.iv_coupon_bg, mBgArray[color])
                }
            }
        }


        /**
         * Maps useRange 0 to 3 to the four labels; null or any other value gets the "其他券" label.
         */
        private fun getCouponType(useRange: Int?): String {
            return when (useRange) {
                0 -> {
                    "通用券"
                }
                1 -> {
                    "店铺券"
                }
                2 -> {
                    "商品券"
                }
                3 -> {
                    "个人券"
                }
                else -> {
                    "其他券"
                }
            }

        }

        /**
         * Icon for rows that are not unused: 1 shows the used image, 0 the new image, and any
         * other value the expired image.
         */
        private fun getImgRes(status: Int): Int {
            return when (status) {
                0 -> {
                    R.mipmap.coupon_new
                }
                1 -> {
                    R.mipmap.coupon_used
                }
                else -> {
                    R.mipmap.coupon_expire
                }
            }
        }

        /**
         * Icon for unused rows, chosen by item.status: 0 shows the new image, any other value the
         * due image.
         */
        private fun getImgResUnUse(status: Int): Int {
            return when (status) {
                0 -> {
                    R.mipmap.coupon_new
                }
                else -> {
                    R.mipmap.coupon_due
                }
            }
        }

    }

    /**
     * Set by the row click and read by both share methods to pick the title and description.
     */
    private var mCoupon: CouponModel.Data? = null
    /**
     * Builds a bottom sheet with 30% dim. Each platform button routes to shareWX or sharePlat, and
     * those methods close the dialog afterwards.
     */
    private fun shareDialog() {
        NiceDialog.init()
                .setLayoutId(R.layout.share_layout)
                .setConvertListener(object : ViewConvertListener() {
                    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                        // Kept in a field so the share methods, which run outside this callback,
                        // can dismiss the dialog.
                        mShareDialog = dialog
                        // Scene 0 is passed for the chat button and 1 for the moments button;
                        // shareWX hands the value straight to shareByWX.
                        holder.setOnClickListener(R.id.wechat) { shareWX(0) }
                        holder.setOnClickListener(R.id.ll_wxquan) { shareWX(1) }
                        holder.setOnClickListener(R.id.ll_weibo) { sharePlat(SinaWeibo.NAME) }
                        holder.setOnClickListener(R.id.ll_qq) { sharePlat(QQ.NAME) }
                        holder.setOnClickListener(R.id.ll_qqzone) { sharePlat(QZone.NAME) }
                        holder.setOnClickListener(R.id.cancel_share) { dialog.dismiss() }
                    }
                })
                .setDimAmount(0.3f)
                .setShowBottom(true)
                .show(fragmentManager)
    }

    private var mSharePosition = 0
    private var mShareUrl: String = ""
    private var mShareHelper: ShareWebPageHelper? = null
    /**
     * Holds the dialog from its latest convertView call.
     */
    var mShareDialog: BaseNiceDialog? = null

    /**
     * Creates the helper on first use and reuses it afterwards. A coupon whose martId is 235 gets
     * a fixed title and the share_coupon string. Others use the coupon note, or the default title
     * when the note is null.
     */
    fun sharePlat(platName: String) {
        if (mShareHelper == null) mShareHelper = ShareWebPageHelper(activity!!)
        if (mCoupon?.martId == 235) {
            mShareHelper!!.shareByPlat(R.mipmap.ic_share_coupon, mShareUrl, "送500元，让您业绩增长", resources.getString(R.string.share_coupon), platName)
        } else {
            mShareHelper!!.shareByPlat(R.mipmap.ic_share_coupon, mShareUrl, "${mCoupon?.note ?: "分享优惠券"}", "给你分享一张优惠券,快点击查看吧", platName)
        }
        mShareDialog?.dismiss()
    }

    /**
     * Same title and description choice as sharePlat, but registerToWX is called before each
     * WeChat share.
     */
    fun shareWX(sceneSession: Int) {
        if (mShareHelper == null) mShareHelper = ShareWebPageHelper(activity!!)
        if (mCoupon?.martId == 235) {
            mShareHelper!!.registerToWX().shareByWX(R.mipmap.ic_share_coupon, mShareUrl, "送500元，让您业绩增长", resources.getString(R.string.share_coupon), sceneSession)
        } else {
            mShareHelper!!.registerToWX().shareByWX(R.mipmap.ic_share_coupon, mShareUrl, "${mCoupon?.note ?: "分享优惠券"}", "给你分享一张优惠券,快点击查看吧", sceneSession)
        }
        mShareDialog?.dismiss()
    }

    override fun bindLayoutRes(): Int {
        return R.layout.fragment_coupon_tab
    }
}

/*
 * Shows the master comments for one order, identified by the bill id passed in the intent, as a
 * pull-to-refresh list, and lets the user request rework on a master's job. Control runs from
 * onCreate through bindData and refreshPage to requestMasterCommentAPI. A successful GET stores
 * the parsed model in mMasterCommentModel, and pageLoadSucceed then builds one list section from
 * it. Each row binds an avatar, name, text and a three-column grid of completion photos. The
 * rework button posts a request with the same bill id and, on success, calls refreshPage to clear
 * and refetch the list.
 */
package com.quaritix.gph.fix

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.base.GPHDelegateAdapter
import com.quaritix.gph.base.GPHQuickAdapter
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.model.MasterCommentModel
import com.quaritix.gph.utils.ImageBrowseIntent
import com.quaritix.gph.utils.RoundCornersTransformation
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.gph.utils.ViewHelper
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.GlideHelper
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.quaritix.reslib.widget.HintDialog
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import android.util.Log
import kotlinx.android.synthetic.main.activity_master_comment.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Implements IMultipleStatusPage; its refreshPage, pageLoadFailed, pageLoadSucceed and
 * onRequestFailed overrides below form the load cycle.
 */
class MasterCommentActivity : BaseActivity(), IMultipleStatusPage {
    /**
     * Holds one sub-adapter per successful load; refreshPage clears it before each request, so
     * reloads do not stack duplicate sections.
     */
    private var mDelegateAdapter: DelegateAdapter? = null

    /**
     * Last successfully parsed reply; it is replaced only on a code 0 response, so a failed
     * refresh leaves the previous value in place.
     */
    internal var mMasterCommentModel: MasterCommentModel? = null

    /**
     * Built on the first bind and reused by every row and every later reload.
     */
    internal var mOpt: RequestOptions? = null

    /**
     * Order number sent as orderNo to both endpoints; it stays empty when the intent carries no
     * KEY_BILL_ID extra.
     */
    private var mBillId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_master_comment)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)
        // initData must run before bindData, because bindData starts the first request, which
        // reads mBillId.
        initData()
        bindData()
    }

    private fun initData() {
        // The elvis operator keeps the empty default when the extra is missing.
        mBillId = intent.getStringExtra(KEY_BILL_ID) ?: mBillId
    }

    private fun bindData() {
        // Toolbar views are looked up with safe calls, so a layout without them simply skips these
        // steps.
        findViewById<ImageView>(R.id.iv_tool_bar_back)?.onClick {
            finish()
        }
        findViewById<View>(R.id.v_tool_bar_line)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_tool_bar_title)?.text = "师傅验收列表"
        val layoutManager = VirtualLayoutManager(this)
        rv_master_comment_list.layoutManager = layoutManager
        // A dedicated pool keeps up to 10 recycled row views of VIEW_TYPE_COMMENT_LIST, the same
        // type the comment sub-adapter declares.
        val viewPool = androidx.recyclerview.widget.RecyclerView.RecycledViewPool()
        rv_master_comment_list.setRecycledViewPool(viewPool)
        viewPool.setMaxRecycledViews(VIEW_TYPE_COMMENT_LIST, 10)
        mDelegateAdapter = DelegateAdapter(layoutManager)
        rv_master_comment_list.adapter = mDelegateAdapter
        // Pull-to-refresh and the first load both go through refreshPage, so the network check and
        // the clearing apply to each.
        srl_master_comment_list
            .setOnRefreshListener {
                refreshPage()
            }
        refreshPage()
    }

    override fun refreshPage() {
        // Without a connection no request is made and the list is left untouched, while the
        // refresh indicator is finished as failed.
        if (!NetworkHelper.isNetworkAvailable(this)) {
            pageLoadFailed(getString(R.string.str_no_network))
            return
        }
        // Clears the old section before the request, so the list stays empty while loading and
        // after a failed reply.
        mDelegateAdapter?.clear()
        tv_master_comment_list_empty.visibility = View.GONE
        // Resets any no-more-data state left on the refresh layout.
        srl_master_comment_list.setNoMoreData(false)
        loadPage()
    }

    override fun pageLoadFailed(errorMsg: String?) {
        // A null or empty message ends the refresh without showing anything.
        if (errorMsg != null && errorMsg.isNotEmpty()) {
            showMsg(errorMsg)
        }
        srl_master_comment_list.finishRefresh(false)
    }

    override fun pageLoadSucceed() {
        srl_master_comment_list.finishRefresh(true)
        // The empty text appears when the reply has no comments; bindMasterCommentViews then
        // returns without adding a section.
        if (mMasterCommentModel?.data.isNullOrEmpty()) {
            tv_master_comment_list_empty.visibility = View.VISIBLE
        }
        onPageLoaded()
    }

    /**
     * Any request failure reported through this callback is handled as a failed page load.
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        pageLoadFailed(msg)
    }

    private fun loadPage() {
        requestMasterCommentAPI()
    }

    private fun onPageLoaded() {
        bindMasterCommentViews()
    }

    private fun bindMasterCommentViews() {
        val comments = mMasterCommentModel?.data
        // The early return keeps the adapter empty for a null model or an empty data array,
        // matching the empty-text view.
        if (comments.isNullOrEmpty()) {
            return
        }
        // The placeholder and error image are the same drawable, and all four corners are rounded
        // by 22dp converted to pixels.
        if (null == mOpt)
            mOpt = RequestOptions().placeholder(R.mipmap.img_placeholder)
                .error(R.mipmap.img_placeholder)
                .transform(
                    RoundCornersTransformation(
                        baseContext, ViewHelper.dip2px(
                            baseContext,
                            22f
                        ).toInt(), RoundCornersTransformation.CornerType.ALL
                    )
                )
        // One linear section whose item count is fixed at comments.size on creation. Because it
        // captures the local list, a later reassignment of mMasterCommentModel only shows up after
        // the next refresh builds a new section.
        val adapter = object : GPHDelegateAdapter(
            this,
            LinearLayoutHelper(),
            R.layout.item_fix_master_comment,
            comments.size,
            VIEW_TYPE_COMMENT_LIST
        ) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                // Positions map straight into comments; with three comments, positions 0 to 2 bind
                // comments[0] to comments[2].
                val data = comments[position]
                val ivIc = holder.itemView.findViewById<ImageView>(R.id.iv_master_comment_ic)
                GlideHelper.glideOpt(baseContext, ivIc, data.picImg, mOpt)
                val tvCommentName =
                    holder.itemView.findViewById<TextView>(R.id.tv_master_comment_name)
                tvCommentName.text = data.masterName
                val tvCommentContent =
                    holder.itemView.findViewById<TextView>(R.id.tv_master_comment_content)
                tvCommentContent.text = data.content
                val imgList = data.masterCompletedImg
                // Rows without completion photos hide both the photo grid and the rework button,
                // so rework can only be requested for a master with photos.
                if (imgList.isNullOrEmpty()) {
                    holder.itemView.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_master_comment_img).visibility =
                        View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv_master_fangong).visibility =
                        View.GONE
                } else {
                    // An isRework value of 0 shows the label that still allows a request; any
                    // other value shows the done label.
                    if (data.isRework == 0) {
                        holder.itemView.findViewById<TextView>(R.id.tv_master_fangong).text = "返工"
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.tv_master_fangong).text = "已返工"
                    }
                    holder.itemView.findViewById<TextView>(R.id.tv_master_fangong)
                        .setOnClickListener {
                            // The click checks the label text rather than isRework, so only rows
                            // showing the isRework 0 label open the dialog; with the other label
                            // the click does nothing.
                            if (holder.itemView.findViewById<TextView>(R.id.tv_master_fangong).text == "返工") {
                                fangong(data.masterId)
                            }
                        }
                    // Visibility is set in both branches because row views are recycled and may
                    // still carry the state of an earlier comment.
                    holder.itemView.findViewById<TextView>(R.id.tv_master_fangong).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_master_comment_img).visibility =
                        View.VISIBLE
                    // Each bind creates a fresh grid layout manager and adapter for the row's
                    // photos.
                    bindImgListViews(
                        holder.itemView.findViewById<androidx.recyclerview.widget.RecyclerView>(
                            R.id.rv_master_comment_img
                        ), imgList
                    )
                }
            }
        }
        // It is added after the clear in refreshPage, so this section is the only one in the
        // delegate adapter.
        mDelegateAdapter?.addAdapter(adapter)
    }

    //重做
    internal fun fangong(masterId:String){
        // A non-cancelable dialog. Only the confirm button sends the request, with the clicked
        // row's master id, the bill id and the token read from shared preferences with an empty
        // default.
        HintDialog.Builder(this)
                .addTitle("提示")
                .addContent("是否需要返工")
                .addRightButton("确定") {
                    it.dismiss()
                    requestOrderReworkBillAPI(masterId,mBillId,SharedPreferencesUtils.getParam(
                            this, "token", "").toString())
                }
                .addLeftButton("取消") {
                    it.dismiss()
                }
                .addCancelable(false)
                .show()
    }

    /**
     * 师傅返工
     */
    private fun requestOrderReworkBillAPI(masterId:String,orderNo: String, token: String) {
        // A relative path, appended to REQUEST_HOST for the POST.
        val url = "/installorder/orderRework"

        val paramsMap = mapOf(
            Pair("token", token),
            Pair("orderNo", orderNo),
            Pair("masterId", masterId)
        )
        // Nothing is sent when obtainContext returns null; otherwise a waiting layer is shown
        // before the call.
        this@MasterCommentActivity.obtainContext()?.let { context ->
            WaitingLayerUtils.waitingShow(context)
            val params = RequestParams()
            // Each map entry becomes a form parameter of the same name.
            paramsMap.forEach {
                params.put(it.key, it.value)
            }
            HttpUtil.post(
                REQUEST_HOST + url,
                params,
                object : AsyncHttpResponseHandler() {
                    override fun onSuccess(i: Int, responseStr: String?) {
                        super.onSuccess(i, responseStr)
                        // A null or empty body is reported as a data-null failure before any
                        // parsing.
                        if (responseStr.isNullOrEmpty()) {
                            this@MasterCommentActivity.onRequestFailedLoading(
                                url,
                                context.getString(R.string.str_data_null),
                                true
                            )
                            return
                        }
                        Log.e(url, responseStr)
                        // The raw body is logged and cached under the URL before it is parsed.
                        cacheAPI(this, url, responseStr)
                        // Both parses read the same body into ResponseModel. baseModel's code
                        // picks the branch, and the success message is taken from resultModel.
                        val baseModel = Gson().fromJson(
                            responseStr,
                            ResponseModel::class.java
                        )
                        val resultModel = Gson().fromJson(
                            responseStr,
                            ResponseModel::class.java
                        )
                        // A null parse is reported with the raw body appended to the data-error
                        // text.
                        if (null == baseModel) {
                            this@MasterCommentActivity.onRequestFailedLoading(
                                url,
                                context.getString(R.string.str_data_error) + responseStr,
                                true
                            )
                            return
                        }
                        // A code of 401 reports the failure and then calls onTokenLose. A code of
                        // 500 dismisses the waiting layer and goes to on500Error. Any other
                        // non-zero code is reported together with that code, and 0 counts as
                        // success.
                        if (baseModel.code == 401) {
                            this@MasterCommentActivity.obtainContext() ?: return
                            this@MasterCommentActivity.onRequestFailedLoading(
                                url,
                                baseModel.msg,
                                true,
                                baseModel.code
                            )
                            onTokenLose()
                        } else if (baseModel.code == 500) {
                            this@MasterCommentActivity.obtainContext() ?: return
                            WaitingLayerUtils.waitingDismiss()
                            on500Error(url, baseModel.msg, -1)
                        } else if (baseModel.code != 0) {
                            this@MasterCommentActivity.onRequestFailedLoading(
                                url,
                                baseModel.msg,
                                true,
                                baseModel.code
                            )
                        } else {
                            // obtainContext is checked again before the page is touched; a null
                            // result ends handling here.
                            this@MasterCommentActivity.obtainContext() ?: return
                            WaitingLayerUtils.waitingDismiss()
                            showMsg(resultModel.msg)
                            // On a code 0 reply the server message is shown and the list is
                            // fetched again, so the row can pick up its new isRework value.
                            if (resultModel.code == 0){
                                refreshPage()
                            }

                        }
                    }

                    override fun onFailure(throwable: Throwable, s: String?) {
                        super.onFailure(throwable, s)
                        // Connectivity is checked again at failure time to choose between the
                        // no-network and server-no-response messages.
                        if (!NetworkHelper.isNetworkAvailable(
                                context
                            )
                        ) {
                            this@MasterCommentActivity.onRequestFailedLoading(
                                url,
                                context.getString(R.string.str_no_network),
                                true
                            )
                        } else {
                            this@MasterCommentActivity.onRequestFailedLoading(
                                url,
                                context.getString(R.string.str_server_no_response),
                                true
                            )
                        }
                    }
                }
            )
        }
    }

    /**
     * Fills one row's nested grid with its image URLs; it is called from each comment row's bind.
     */
    internal fun bindImgListViews(
        rv: androidx.recyclerview.widget.RecyclerView,
        imgList: Array<String>
    ) {
        // The array is copied into an ArrayList, which feeds both the grid adapter and the image
        // browser.
        val imgs = ArrayList<String>()
        imgs.addAll(imgList)
        // The grid has three columns and scrolls vertically; five images, for example, lay out as
        // a row of three and a row of two.
        rv.layoutManager =
            androidx.recyclerview.widget.GridLayoutManager(
                this,
                3,
                androidx.recyclerview.widget.RecyclerView.VERTICAL,
                false
            )
        rv.adapter = object : GPHQuickAdapter<String, BaseViewHolder>(R.layout.item_image_view, imgs) {
            override fun convert(helper: BaseViewHolder?, item: String?) {
                // Null items or holders bind nothing.
                item ?: return
                helper?.let {
                    GlideHelper.glide(
                        baseContext,
                        helper.itemView.findViewById<ImageView>(R.id.iv_image), item
                    )
                    // A tap opens the image browser over the row's whole list at the tapped index;
                    // tapping the fifth image opens it at index 4.
                    it.itemView.onClick {
                        ImageBrowseIntent.showUrlImageBrowse(
                            this@MasterCommentActivity,
                            imgs,
                            helper.adapterPosition
                        )
                    }
                }
            }
        }
    }

    /**
     * Fetches the comment list for mBillId, sending the stored token and the order number as GET
     * parameters.
     */
    private fun requestMasterCommentAPI() {
        val url = "/installorder/selectImgs"

        val paramsMap = mapOf(
            Pair(
                "token", SharedPreferencesUtils.getParam(
                    this@MasterCommentActivity, "token", ""
                ).toString()
            ),
            Pair("orderNo", mBillId)
        )
        this@MasterCommentActivity.obtainContext()?.let { context ->
            WaitingLayerUtils.waitingShow(context)
            val params = RequestParams()
            paramsMap.forEach {
                params.put(it.key, it.value)
            }
            HttpUtil.get(
                REQUEST_HOST + url,
                params,
                object : AsyncHttpResponseHandler() {
                    override fun onSuccess(i: Int, responseStr: String?) {
                        super.onSuccess(i, responseStr)
                        if (responseStr.isNullOrEmpty()) {
                            this@MasterCommentActivity.onRequestFailedLoading(
                                url,
                                context.getString(R.string.str_data_null),
                                true
                            )
                            return
                        }
                        Log.e(url, responseStr)
                        cacheAPI(this, url, responseStr)
                        val baseModel = Gson().fromJson(
                            responseStr,
                            ResponseModel::class.java
                        )
                        // The same body is parsed twice: as ResponseModel for code and msg, and as
                        // MasterCommentModel for the data kept on success.
                        val resultModel = Gson().fromJson(
                            responseStr,
                            MasterCommentModel::class.java
                        )
                        if (null == baseModel) {
                            this@MasterCommentActivity.onRequestFailedLoading(
                                url,
                                context.getString(R.string.str_data_error) + responseStr,
                                true
                            )
                            return
                        }
                        // The same code branches as the rework request; only code 0 stores the
                        // model.
                        if (baseModel.code == 401) {
                            this@MasterCommentActivity.obtainContext() ?: return
                            this@MasterCommentActivity.onRequestFailedLoading(
                                url,
                                baseModel.msg,
                                true,
                                baseModel.code
                            )
                            onTokenLose()
                        } else if (baseModel.code == 500) {
                            this@MasterCommentActivity.obtainContext() ?: return
                            WaitingLayerUtils.waitingDismiss()
                            on500Error(url, baseModel.msg, -1)
                        } else if (baseModel.code != 0) {
                            this@MasterCommentActivity.onRequestFailedLoading(
                                url,
                                baseModel.msg,
                                true,
                                baseModel.code
                            )
                        } else {
                            this@MasterCommentActivity.obtainContext() ?: return
                            WaitingLayerUtils.waitingDismiss()
                            // The model is stored before pageLoadSucceed, which reads it to decide
                            // on the empty view and to build the rows.
                            mMasterCommentModel = resultModel
                            pageLoadSucceed()
                        }
                    }

                    override fun onFailure(throwable: Throwable, s: String?) {
                        super.onFailure(throwable, s)
                        // Logs the failure body, or an empty string when there is none.
                        Log.e("onFailure", s ?: "")
                        if (!NetworkHelper.isNetworkAvailable(
                                context
                            )
                        ) {
                            this@MasterCommentActivity.onRequestFailedLoading(
                                url,
                                context.getString(R.string.str_no_network),
                                true
                            )
                        } else {
                            this@MasterCommentActivity.onRequestFailedLoading(
                                url,
                                context.getString(R.string.str_server_no_response),
                                true
                            )
                        }
                    }
                }
            )
        }
    }

    companion object {
        /**
         * Intent extra key carrying the order number that initData reads.
         */
        const val KEY_BILL_ID = "MasterCommentActivity_mBillId"

        /**
         * View type shared by the recycled-view pool limit and the comment sub-adapter.
         */
        private const val VIEW_TYPE_COMMENT_LIST = 32
    }
}

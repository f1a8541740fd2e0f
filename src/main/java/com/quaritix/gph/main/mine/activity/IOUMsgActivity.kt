/*
 * Shows the user's IOU messages fetched from the server as a list, and opens a detail screen for
 * the tapped message. onCreate sets the layout and status bar, then initData wires the back
 * button, the RecyclerView and its adapter, and calls refreshPage. refreshPage either shows the
 * empty state when offline or sends a GET request carrying the stored token. The response handler
 * parses the body, keeps the model and calls pageLoadSucceed, which copies the data into
 * mIOUMsgList. That list backs the adapter, so it is changed in place and then
 * notifyDataSetChanged is called.
 */
package com.quaritix.gph.main.mine.activity

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.base.GPHQuickAdapter
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.model.IOUMsgModel
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.reslib.utils.ToastHelper
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams

import android.util.Log

import kotlinx.android.synthetic.main.activity_iou_msg.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * Implements IMultipleStatusPage so load success and failure come back through refreshPage,
 * pageLoadSucceed, pageLoadFailed and onRequestFailed.
 */
class IOUMsgActivity : BaseActivity(), IMultipleStatusPage {

    /**
     * Assigned in initData before refreshPage runs, so onPageLoaded can use it without a null
     * check.
     */
    private lateinit var mIOUMsgAdapter: IOUMsgAdapter

    /**
     * The same list instance is handed to the adapter, so it must only be cleared and refilled,
     * never replaced.
     */
    private var mIOUMsgList = ArrayList<IOUMsgModel.Data>()

    /**
     * Latest parsed response; stays null until the first code-0 reply.
     */
    private var mIOUMsgModel: IOUMsgModel? = null

    /**
     * 入口方法
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iou_msg)

        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(this.window)

        initData()
    }

    /**
     * 界面初始化
     */
    private fun initData() {
        val mIOUMsgBack = findViewById<RelativeLayout>(R.id.iv_iou_msg_back)
        mIOUMsgBack.onClick {
            finish()
        }
        val mIOUMsgRv = findViewById<RecyclerView>(R.id.rv_iou_msg)
        mIOUMsgRv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The adapter holds mIOUMsgList by reference, so later changes in onPageLoaded show up
        // after notifyDataSetChanged.
        mIOUMsgAdapter = this.let { IOUMsgAdapter(R.layout.item_iou_msg, mIOUMsgList) }
        // position indexes mIOUMsgList directly; the tapped row's billMessageId is passed as an
        // extra to IOUMsgDetailActivity, but only when a network is available.
        mIOUMsgAdapter.setOnItemClickListener { adapter, view, position ->
            val mIOUPairArray = arrayOf(
                Pair("billMessageId", mIOUMsgList[position].billMessageId)
            )
            if (!NetworkHelper.isNetworkAvailable(this))
                ToastHelper.showNoNetwork(this)
            else
                startActivity<IOUMsgDetailActivity>(*mIOUPairArray)
        }
        val mIOUMsgRvToShow = findViewById<RecyclerView>(R.id.rv_iou_msg)
        mIOUMsgRvToShow.adapter = mIOUMsgAdapter
        // Starts the first load once the adapter is attached.
        refreshPage()
    }

    /**
     * 加载界面
     */
    override fun refreshPage() {
        if (!NetworkHelper.isNetworkAvailable(this)) {
            pageLoadFailed(getString(R.string.str_no_network))
        } else {
            loadPage()
        }
    }

    /**
     * 请求出错视图展示
     */
    override fun pageLoadFailed(errorMsg: String?) {
        // A null or empty message shows no toast, but the empty view is still made visible.
        if (!errorMsg.isNullOrEmpty()) {
            showMsg(errorMsg)
        }
        v_iou_msg_empty.visibility = View.VISIBLE
    }

    /**
     * 请求成功
     */
    override fun pageLoadSucceed() {
        onPageLoaded()
    }

    /**
     * api请求错误处理
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        // url and jsonCode are dropped; only the message reaches the page.
        pageLoadFailed(msg)
    }

    /**
     * 开启IOU消息请求
     */
    private fun loadPage() {
        requestIOUMsgAPI()
    }

    /**
     * 状态页面加载完毕，处理状态
     */
    private fun onPageLoaded() {
        val dataArray = mIOUMsgModel?.data
        // A null model, null data or an empty list all show the empty view and return early, so
        // rows from an earlier load stay in the list.
        if (dataArray.isNullOrEmpty()) {
            v_iou_msg_empty.visibility = View.VISIBLE
            return
        } else {
            v_iou_msg_empty.visibility = View.GONE
        }
        // For example, three items replace whatever was listed before with exactly those three
        // rows.
        mIOUMsgList.clear()
        mIOUMsgList.addAll(dataArray)
        mIOUMsgAdapter.notifyDataSetChanged()
    }

    /**
     * 通过api获取IOU消息
     */
    private fun requestIOUMsgAPI() {
        val paramMap = mutableMapOf<String, String>().apply {
            // Reads the saved token with "" as the default.
            put("token", SharedPreferencesUtils.getParam(baseContext, "token", "").toString())
        }
        obtainContext().apply {
            // Returns before the loading layer is shown if no context is available.
            if (this == null) return
            //显示Loading界面
            WaitingLayerUtils.waitingShow(this)
            val params = RequestParams()
            paramMap.forEach {
                params.put(it.key, it.value)
            }
            // The token is sent as a query parameter on REQUEST_HOST plus the path constant.
            HttpUtil.get(REQUEST_HOST + URL_GET_IOU_MSG, params, object : AsyncHttpResponseHandler() {
                //成功
                override fun onSuccess(statusCode: Int, s: String?) {
                    super.onSuccess(statusCode, s)
                    // An empty body is reported as a data-null failure and not parsed.
                    if (s.isNullOrEmpty()) {
                        onRequestFailedLoading(
                            this@IOUMsgActivity,
                            URL_GET_IOU_MSG,
                            getString(R.string.str_data_null),
                            true
                        )
                        return
                    }
                    Log.e(URL_GET_IOU_MSG, s)
                    // Caches the raw body under the path key before it is parsed.
                    cacheAPI(this, URL_GET_IOU_MSG, s)

                    // The body is parsed twice, once as ResponseModel for code and msg and once as
                    // IOUMsgModel for the list; a JsonParseException turns either result into
                    // null.
                    val baseModel = try { Gson().fromJson(s, ResponseModel::class.java) } catch (e: JsonParseException) { null }
                    val iouMsgModel = try { Gson().fromJson(s, IOUMsgModel::class.java) } catch (e: JsonParseException) { null }
                    // The error text has the raw body appended to it.
                    if (baseModel == null) {
                        onRequestFailedLoading(
                            this@IOUMsgActivity,
                            URL_GET_IOU_MSG,
                            getString(R.string.str_data_error) + s,
                            true
                        )
                        return
                    }

                    //请求成功
                    if (baseModel.code == 0) {
                        // Code 0: IOUMsgModel may still be null here, and then onPageLoaded shows
                        // the empty view.
                        this@IOUMsgActivity.obtainContext() ?: return
                        WaitingLayerUtils.waitingDismiss()
                        mIOUMsgModel = iouMsgModel
                        pageLoadSucceed()
                    } else if (baseModel.code == 401) {
                        this@IOUMsgActivity.obtainContext() ?: return
                        // Code 401 reports the server message with its code and then calls
                        // onTokenLose.
                        onRequestFailedLoading(this@IOUMsgActivity, URL_GET_IOU_MSG, baseModel.msg, true, baseModel.code)
                        onTokenLose()
                        //服务器错误
                    } else if (baseModel.code == 500) {
                        this@IOUMsgActivity.obtainContext() ?: return
                        WaitingLayerUtils.waitingDismiss()
                        // Code 500 passes -1 in place of the server's code.
                        on500Error(URL_GET_IOU_MSG, baseModel.msg, -1)
                        //API错误代码返回
                    } else {
                        // Any other code is reported with the server message and code.
                        onRequestFailedLoading(this@IOUMsgActivity, URL_GET_IOU_MSG, baseModel.msg, true, baseModel.code)
                    }
                }

                //失败
                override fun onFailure(throwable: Throwable, resultData: String?) {
                    super.onFailure(throwable, resultData)
                    Log.e("onFailure", resultData ?: "")
                    // Connectivity is checked at failure time to choose between the no-network and
                    // no-response messages.
                    if (!NetworkHelper.isNetworkAvailable(this@IOUMsgActivity)) {
                        onRequestFailedLoading(
                            this@IOUMsgActivity,
                            URL_GET_IOU_MSG,
                            getString(R.string.str_no_network),
                            true
                        )
                    } else {
                        onRequestFailedLoading(
                            this@IOUMsgActivity,
                            URL_GET_IOU_MSG,
                            getString(R.string.str_server_no_response),
                            true
                        )
                    }
                }
            })
        }
    }

    /**
     * 数据适配器
     */
    class IOUMsgAdapter(layoutResId: Int, mData: List<IOUMsgModel.Data>) :
        GPHQuickAdapter<IOUMsgModel.Data, BaseViewHolder>(layoutResId, mData) {
        override fun convert(helper: BaseViewHolder?, item: IOUMsgModel.Data?) {
            // Null holders or items are skipped; null dates or titles are shown as empty text.
            if (helper == null || item == null) return
            helper.setText(R.id.tv_iou_msg_date, item.createTime ?: "")
                .setText(R.id.tv_iou_msg_content, item.title ?: "")
        }
    }

    companion object {
        /**
         * Used as the request path, the log tag and the cache key.
         */
        private const val URL_GET_IOU_MSG = "/whitebarbill/getBillMessage"
    }

}

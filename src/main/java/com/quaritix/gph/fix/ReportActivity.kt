package com.quaritix.gph.fix

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.fix.widget.ReportReasonDialog
import com.quaritix.gph.model.ReportReasonModel
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams

import kotlinx.android.synthetic.main.activity_report.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class ReportActivity : BaseActivity() {
    companion object {
        /**
         * Intent extra key under which callers pass the id that is sent as "masterId" when the
         * report is submitted.
         */
        const val MASTER_ID = "ReportActivity_Master_Id"
    }

    /**
     * Set only when the reason-list request succeeds; getReasonList and the dialog listener read
     * it, so both see null or empty data until then.
     */
    var mReportReasonModel: ReportReasonModel? = null
    /**
     * Id of the reason picked in the dialog; it stays empty until a pick is made, and submitReport
     * refuses to send while it is empty.
     */
    var mReportReason = ""
    private var mReportDesc = ""
    /**
     * Stays empty when the intent has no MASTER_ID extra, and an empty value is then posted as
     * masterId.
     */
    private var mMasterId = ""

    /**
     * Sets up the layout and status bar, then bindData starts the reason-list request that the
     * rest of the screen waits on.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)
        bindData()
    }

    private fun bindData() {
        iv_tool_bar_back?.onClick {
            finish()
        }
        v_tool_bar_line?.visibility = View.VISIBLE
        tv_tool_bar_title?.text = "举报"

        // The elvis fallback keeps the empty default instead of null when the extra is missing.
        mMasterId = intent.getStringExtra(MASTER_ID) ?: mMasterId
        // onPageLoaded runs only from this request's success path, so the reason row and submit
        // button get no click handlers if loading fails.
        requestReportReasonAPI()
    }

    /**
     * Called from the success callback after mReportReasonModel is set, so the dialog is built
     * from loaded data.
     */
    fun onPageLoaded() {
        cl_report_reason.onClick {
            ReportReasonDialog.Builder(this@ReportActivity)
                    .setReasonList(getReasonList())
                    .addDialogListener { index, id ->
                        mReportReason = id
                        // The dialog hands back the chosen id, and the visible label is found by
                        // matching that id against the loaded list; if the model or its data is
                        // null the placeholder text is shown instead.
                        tv_report_reason.text = mReportReasonModel?.data?.filter { item -> item.reportReasonId == id }?.get(0)?.name ?: "举报原因"
                    }
                    .create()
                    .show()
        }

        tv_report_submit.onClick {
            submitReport()
        }
    }

    /**
     * Converts the server items into the dialog's own Data type, keeping name and reportReasonId;
     * it returns an empty list while nothing is loaded.
     */
    fun getReasonList(): MutableList<ReportReasonDialog.ReasonModel.Data> {
        return mReportReasonModel?.data?.map { data ->
            ReportReasonDialog.ReasonModel.Data(data.name , data.reportReasonId)
        }?.toMutableList() ?: mutableListOf()

    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty description, then length,
     * then missing reason. For example, 201 characters is rejected and exactly 200 is accepted.
     */
    private fun submitReport() {
        // The field is stored before validation so requestReportMasterAPI can read it without
        // being passed the text.
        mReportDesc = et_report_desc.text.toString()

        if (mReportDesc.isEmpty()) {
            showMsg("描述不能为空！")
            return
        }
        if (mReportDesc.length > 200) {
            showMsg("描述不能超过200字！")
            return
        }
        if (mReportReason.isEmpty()) {
            showMsg("请选择举报原因！")
            return
        }
        requestReportMasterAPI(mMasterId)
    }

    /**
     * Every failure routed here shows the server or local message as it is, with no retry.
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        showMsg(msg)
    }

    /**
     * GET request whose only parameter is the stored token, read as an empty string when none is
     * saved.
     */
    private fun requestReportReasonAPI() {
        mutableListOf<Pair<String, String>>(
                Pair("token", SharedPreferencesUtils.getParam(this, "token", "").toString())
        ).let { params ->
            val url = "/installorder/reportReasonList"
            // Fixed at true, so the waiting layer is always shown here and every exit path below
            // must dismiss it, either directly or through onRequestFailedLoading.
            val isLoading: Boolean = true
            // Without a context, nothing is requested and no spinner is shown.
            val context = obtainContext() ?: return
            if (isLoading) WaitingLayerUtils.waitingShow(context)

            val requestParams = RequestParams()
            params.forEach { pair ->
                requestParams.put(pair.first, pair.second)
            }
            HttpUtil.get(REQUEST_HOST + url, requestParams, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, responseString: String?) {
                    super.onSuccess(statusCode, responseString)
                    // A null or empty body is treated as a failure rather than passed to Gson.
                    if (responseString.isNullOrEmpty()) {
                        onRequestFailedLoading(this@ReportActivity , url , context.getString(R.string.str_data_null) , isLoading)
                        return
                    }
                    Log.e(url, responseString)
                    cacheAPI(this, url, responseString)    // 缓存API
                    // The body is parsed twice: once as the generic envelope to read code and msg,
                    // and once as the typed model that carries the reason list.
                    var baseModel = Gson().fromJson(responseString, ResponseModel::class.java)
                    var responseModel = Gson().fromJson(responseString, ReportReasonModel::class.java)

                    if (baseModel == null) {
                        onRequestFailedLoading(this@ReportActivity, url, context.getString(R.string.str_data_error) + responseString, isLoading)
                        return
                    }
                    // Status codes are handled in this order: 401 reports the failure and then
                    // calls onTokenLose; 500 dismisses the spinner and calls on500Error with -1;
                    // any other non-zero code is a generic failure; only 0 continues.
                    if (baseModel.code == 401) {
                        obtainContext() ?: return
                        onRequestFailedLoading(this@ReportActivity, url, baseModel.msg, isLoading, baseModel.code)
                        onTokenLose()
                        return
                    }
                    if (baseModel.code == 500) {
                        obtainContext() ?: return
                        if (isLoading) WaitingLayerUtils.waitingDismiss()
                        on500Error(url, baseModel.msg, -1)
                        return
                    }
                    if (baseModel.code != 0) {
                        onRequestFailedLoading(this@ReportActivity, url, baseModel.msg, isLoading, baseModel.code)
                        return
                    }

                    // The callback is asynchronous, so the context is checked again before the UI
                    // is touched.
                    obtainContext() ?: return
                    if (isLoading) WaitingLayerUtils.waitingDismiss()
                    // Must be assigned before onPageLoaded so that getReasonList and the label
                    // lookup see the new data.
                    mReportReasonModel = responseModel
                    onPageLoaded()
                }

                override fun onFailure(error: Throwable, content: String?) {
                    super.onFailure(error, content)
                    Log.e("onFailure", content ?: "")

                    var msg: String
                    // Connectivity is checked here only to choose between the no-network message
                    // and the server-no-response message.
                    if (!NetworkHelper.isNetworkAvailable(context)) {
                        msg = context.getString(R.string.str_no_network)
                        onRequestFailedLoading(this@ReportActivity, url, msg, isLoading)
                        return
                    }
                    msg = context.getString(R.string.str_server_no_response)
                    onRequestFailedLoading(this@ReportActivity, url, msg, isLoading)
                }
            })
        }
    }

    /**
     * POST with token, reason id, description and masterId; the values are read from the fields as
     * they are at call time.
     */
    private fun requestReportMasterAPI(masterId: String) {
        mutableListOf<Pair<String, String>>(
                Pair("token", SharedPreferencesUtils.getParam(this, "token", "").toString()),
                Pair("reportReasonId", mReportReason),
                Pair("describe", mReportDesc),
                Pair("masterId", masterId)
        ).let { params ->
            val url = "/installorder/submitReportDescribe"
            val isLoading: Boolean = true
            val context = obtainContext() ?: return
            if (isLoading) WaitingLayerUtils.waitingShow(context)

            val requestParams = RequestParams()
            params.forEach { pair ->
                requestParams.put(pair.first, pair.second)
            }
            HttpUtil.post(REQUEST_HOST + url, requestParams, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, responseString: String?) {
                    super.onSuccess(statusCode, responseString)
                    if (responseString.isNullOrEmpty()) {
                        onRequestFailedLoading(this@ReportActivity , url , context.getString(R.string.str_data_null) , isLoading)
                        return
                    }
                    Log.e(url, responseString)
                    cacheAPI(this, url, responseString)    // 缓存API
                    var baseModel = Gson().fromJson(responseString, ResponseModel::class.java)
                    // Parsed as the same envelope type again; its msg is what the user sees on
                    // success.
                    var responseModel = Gson().fromJson(responseString, ResponseModel::class.java)

                    if (baseModel == null) {
                        onRequestFailedLoading(this@ReportActivity, url, context.getString(R.string.str_data_error) + responseString, isLoading)
                        return
                    }
                    if (baseModel.code == 401) {
                        obtainContext() ?: return
                        onRequestFailedLoading(this@ReportActivity, url, baseModel.msg, isLoading, baseModel.code)
                        onTokenLose()
                        return
                    }
                    if (baseModel.code == 500) {
                        obtainContext() ?: return
                        if (isLoading) WaitingLayerUtils.waitingDismiss()
                        on500Error(url, baseModel.msg, -1)
                        return
                    }
                    if (baseModel.code != 0) {
                        onRequestFailedLoading(this@ReportActivity, url, baseModel.msg, isLoading, baseModel.code)
                        return
                    }

                    obtainContext() ?: return
                    if (isLoading) WaitingLayerUtils.waitingDismiss()
                    // On success the server message is shown and the screen closes, returning to
                    // the caller.
                    showMsg(responseModel.msg)
                    finish()
                }

                // Unlike the reason-list request, this failure path writes no log line before
                // choosing a message.
                override fun onFailure(error: Throwable, content: String?) {
                    super.onFailure(error, content)

                    var msg: String
                    if (!NetworkHelper.isNetworkAvailable(context)) {
                        msg = context.getString(R.string.str_no_network)
                        onRequestFailedLoading(this@ReportActivity, url, msg, isLoading)
                        return
                    }
                    msg = context.getString(R.string.str_server_no_response)
                    onRequestFailedLoading(this@ReportActivity, url, msg, isLoading)
                }
            })
        }
    }
}

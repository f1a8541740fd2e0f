/*
 * Handles the response that reports the user's entry verification status and opens the
 * verification screen with it. The body is logged, cached and parsed both as ResponseModel (code,
 * msg) and as CommitStatusBean; if either fails to parse, a data error is reported. Code 401 goes
 * to token loss, 500 goes to the API's 500 handler, and other nonzero codes go to
 * onRequestFailedLoading. Code 0 launches RuZhuVerifyActivity. Transport failures pick their
 * message by whether the network is up.
 */
package com.quaritix.gph.main.mine.fragment

import android.content.Context
import android.util.Log
import com.quaritix.gph.main.mine.activity.RuZhuVerifyActivity
import com.quaritix.gph.model.CommitStatusBean
import com.quaritix.reslib.R
import com.quaritix.reslib.data.api.IResponseAPI
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.loopj.android.http.AsyncHttpResponseHandler
import org.jetbrains.anko.startActivity

class EntryStatusApiHandler(
    private val api: IResponseAPI, private val url: String,
    private val context: Context, private val isLoading: Boolean,
    private val fragment: MineNewFragment
) : AsyncHttpResponseHandler() {
    override fun onSuccess(statusCode: Int, content: String?) {
        super.onSuccess(statusCode, content)
        if (content.isNullOrEmpty()) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_null), isLoading)
            return
        }
        Log.e(url, content)
        cacheAPI(this, url, content)
        val model = try { Gson().fromJson(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }
        val dataModel = try { Gson().fromJson(content, CommitStatusBean::class.java) } catch (e: JsonParseException) { null }
        // Both models are required here, because the success path reads dataModel.data without a
        // null check.
        if (model == null || dataModel == null) {
            onRequestFailedLoading(
                api, url, context.getString(R.string.str_data_error) + content, isLoading
            )
            return
        }
        when (model.code) {
            401 -> {
                api.apply {
                    obtainContext() ?: return
                    onRequestFailedLoading(this, url, model.msg, isLoading, model.code)
                    onTokenLose()
                }
                return
            }
            500 -> {
                api.apply {
                    obtainContext() ?: return
                    if (isLoading) {
                        WaitingLayerUtils.waitingDismiss()
                    }
                    // The waiting layer is closed directly above when isLoading, and on500Error
                    // receives the server message with -1 in place of the 500 code.
                    on500Error(url, model.msg, -1)
                }
                return
            }
            0 -> {
            }
            else -> {
                onRequestFailedLoading(api, url, model.msg, isLoading, model.code)
                return
            }
        }
        api.apply {
            obtainContext() ?: return
            if (isLoading) {
                WaitingLayerUtils.waitingDismiss()
            }
            with(dataModel.data) {
                    // The pairs become intent extras: admartStatus under vertifyStatus and note
                    // under vertifyMsg, the same keys IouStatusApiHandler uses for
                    // RuZhuVerifyActivity.
                    val bundle = arrayOf(
                        "vertifyStatus" to admartStatus,
                        "vertifyMsg" to note
                    )
                    fragment.activity!!.apply {
                        // The network is checked again at launch time; when it is down, the
                        // fragment shows the no-network message and no screen opens.
                        if(!NetworkHelper.isNetworkAvailable(this)){
                            fragment.showMsg(fragment.getResources().getString(com.quaritix.gph.R.string.str_no_network))
                        }else{
                            fragment.requireActivity().startActivity<RuZhuVerifyActivity>(*bundle)
                        }
                    }
                }
        }

    }

    override fun onFailure(throwable: Throwable, s: String?) {
        super.onFailure(throwable, s)
        Log.e("onFailure", s ?: "")
        // A failure with the network down is reported as no network; otherwise the server is taken
        // as not responding.
        if (!NetworkHelper.isNetworkAvailable(context)) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_no_network), isLoading)
        } else {
            onRequestFailedLoading(
                api, url, context.getString(R.string.str_server_no_response),
                isLoading
            )
        }
    }
}

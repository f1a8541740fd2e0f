/*
 * Handles the IOU status check response for MineNewFragment and sends the user to the screen that
 * fits that status. The body is logged, cached and parsed as ResponseModel for code and msg and as
 * IOUCheckStatusModel for status and note; both must parse. Codes 401, 500 and other nonzero codes
 * end in the shared error helpers, and only code 0 reaches the routing block. Statuses 0 and 2
 * open RuZhuVerifyActivity with fixed verification numbers. Status 1 and any other value open an
 * IOU screen, or the login screen for a result when no token is stored.
 */
package com.quaritix.gph.main.mine.fragment

import android.content.Context
import android.util.Log
import com.quaritix.gph.main.mine.activity.IOUActivity
import com.quaritix.gph.main.mine.activity.IOUDetailActivity
import com.quaritix.gph.main.mine.activity.LoginYZMActivity
import com.quaritix.gph.main.mine.activity.RuZhuVerifyActivity
import com.quaritix.gph.model.IOUCheckStatusModel
import com.quaritix.reslib.R
import com.quaritix.reslib.data.api.IResponseAPI
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.loopj.android.http.AsyncHttpResponseHandler
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

class IouStatusApiHandler(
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
        // Gson returns null for a body such as "null", and malformed JSON (an error page) is read
        // as null too; the check below reports both as a data error.
        val model = try { Gson().fromJson(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }
        val dataModel = try { Gson().fromJson(content, IOUCheckStatusModel::class.java) } catch (e: JsonParseException) { null }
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
                    // The server's 500 code is not passed on; on500Error always receives -1 here.
                    on500Error(url, model.msg, -1)
                }
                return
            }
            0 -> {
            }
            else -> {
                // Any nonzero code other than 401 and 500, for example 2, is reported with the
                // server's msg and code, and nothing opens.
                onRequestFailedLoading(api, url, model.msg, isLoading, model.code)
                return
            }
        }
        api.apply {
            // Nothing is routed when the API owner has no context left; this non-local return also
            // skips dismissing the waiting layer.
            obtainContext() ?: return
            if (isLoading) {
                WaitingLayerUtils.waitingDismiss()
            }
            // Route to the matching screen by IOU status; without a saved token, ask for login first
            when (dataModel.status) {
                0 -> {
                    // Status 0 is mapped to verification status 3 with an empty message, so
                    // RuZhuVerifyActivity gets no server note in this case.
                    val bundle = arrayOf(
                        "vertifyStatus" to 3,
                        "vertifyMsg" to ""
                    )
                    fragment.activity!!.apply {
                        if(!NetworkHelper.isNetworkAvailable(this)){
                            fragment.showMsg(fragment.getResources().getString(com.quaritix.gph.R.string.str_no_network))
                        }else{
                            fragment.requireActivity().startActivity<RuZhuVerifyActivity>(*bundle)
                        }
                    }
                }
                1 -> {
                    // This array is empty, so IOUDetailActivity is started with no extras.
                    val bundle = arrayOf<Pair<String, Any?>>()
                    // The token is read with an empty-string default, so a missing token and a
                    // stored empty token both take the login branch.
                    if (SharedPreferencesUtils.getParam(fragment.getActivity(), "token", "")
                            .toString().isEmpty()
                    ) {
                        val bundle2 = arrayOf<Pair<String, Int>>()
                        fragment.activity!!.apply {
                            if(!NetworkHelper.isNetworkAvailable(this)){
                                fragment.showMsg(fragment.getResources().getString(com.quaritix.gph.R.string.str_no_network))
                            }else{
                                // The activity is started from the fragment rather than from the
                                // activity, so the result for request code 32 is delivered to the
                                // fragment's onActivityResult.
                                fragment.startActivityForResult(
                                    fragment.requireActivity().intentFor<LoginYZMActivity>(*bundle2)
                                    , 32)
                            }
                        }
                    } else {
                        // Unlike the verification and login launches, this path does not check the
                        // network before starting the screen.
                        fragment.requireActivity().startActivity<IOUDetailActivity>(*bundle)
                    }
                }
                2 -> {
                    // Status 2 becomes verification status 5 and carries the server's note. For
                    // example, status 2 with note "abc" opens RuZhuVerifyActivity with
                    // vertifyStatus=5 and vertifyMsg="abc".
                    val bundle = arrayOf(
                        "vertifyStatus" to 5,
                        "vertifyMsg" to dataModel.note
                    )
                    fragment.activity!!.apply {
                        if(!NetworkHelper.isNetworkAvailable(this)){
                            fragment.showMsg(fragment.getResources().getString(com.quaritix.gph.R.string.str_no_network))
                        }else{
                            fragment.requireActivity().startActivity<RuZhuVerifyActivity>(*bundle)
                        }
                    }
                }
                else -> {
                    // Any status other than 0, 1 or 2, such as -1 or 3, goes through the same
                    // token check as status 1 but opens IOUActivity instead of the detail screen.
                    val bundle = arrayOf<Pair<String, Any?>>()
                    if (SharedPreferencesUtils.getParam(fragment.getActivity(), "token", "")
                            .toString().isEmpty()
                    ) {
                        // The login screen gets no extras; the fragment identifies its result only
                        // by request code 32.
                        val bundle2 = arrayOf<Pair<String, Int>>()
                        fragment.activity!!.apply {
                            if(!NetworkHelper.isNetworkAvailable(this)){
                                fragment.showMsg(fragment.getResources().getString(com.quaritix.gph.R.string.str_no_network))
                            }else{
                                fragment.startActivityForResult(
                                    fragment.requireActivity().intentFor<LoginYZMActivity>(*bundle2)
                                    , 32)
                            }
                        }
                    } else {
                        fragment.requireActivity().startActivity<IOUActivity>(*bundle)
                    }
                }
            }
        }

    }

    override fun onFailure(throwable: Throwable, s: String?) {
        super.onFailure(throwable, s)
        Log.e("onFailure", s ?: "")
        // The message is chosen by checking connectivity at the time of the failure: no network,
        // or server not responding.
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

/*
 * Shows the user's bill screen. After a network check it posts the stored token to the limit
 * endpoint. On success code 0 it keeps the detail model, wires the two buttons with that model's
 * year and month, and then chains a GET for the bill detail that fills the unpaid-total text. Each
 * response is parsed twice with Gson, once as a generic response for its code and message and once
 * as the screen model, and then branched on that code: 401 reports and calls onTokenLose, 500 goes
 * to on500Error, 0 is success, and any other code is passed to onRequestFailedLoading. The bill
 * request reads mYear and mMonth, so it has to run after onPageLoaded has set them.
 */
package com.quaritix.gph.main.mine.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.model.IOUBillModel
import com.quaritix.gph.model.IOUDetailModel
import com.quaritix.gph.utils.DoubleUtils
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.reslib.R as ResR
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams

import kotlinx.android.synthetic.main.activity_iou_bill.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk27.coroutines.onClick

class IOUBillActivity : BaseActivity(), IMultipleStatusPage {

  /**
   * Set only in the bill request's 0 branch. While it or its amount is null, the label shows
   * D2String of 0.0.
   */
  var mIOUBillModel: IOUBillModel? = null
  /**
   * Set from the limit response's 0 branch. onPageLoaded reads the year and month from it.
   */
  var mIOUDetailModel: IOUDetailModel? = null
  /**
   * onPageLoaded overwrites this before requestBillAPI sends it. A null model or a null field
   * turns it into an empty string, not this default.
   */
  private var mYear: String = "2019"
  private var mMonth: String = "1"

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_iou_bill)
    StatusBarUtil.setImgTransparent(this)
    StatusBarColorUtils.setStatusBarLightMode(window)
    // initData touches the synthetic views and starts the first load, so the layout must already
    // be set.
    initData()
  }

  private fun initData() {
    iv_tool_bar_back?.onClick {
      finish()
    }
    v_tool_bar_line?.visibility = View.VISIBLE
    tv_tool_bar_title?.text = "我的账单"
    refreshPage()
  }

  /**
   * When offline, neither request is made and nothing retries; only the no-network message is
   * shown.
   */
  override fun refreshPage() {
    //1.判断网络
    if (!NetworkHelper.isNetworkAvailable(this)) {
      pageLoadFailed(resources.getString(R.string.str_no_network))
      return
    }

    //2.拉取数据
    loadPage()
  }

  override fun pageLoadFailed(errorMsg: String?) {
    // A null or empty message is dropped, so a failure without text shows nothing.
    if (errorMsg != null && errorMsg.isNotEmpty()) {
      showMsg(errorMsg)
    }
  }

  override fun pageLoadSucceed() {
    onPageLoaded()
  }

  override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
    pageLoadFailed(msg)
  }

  private fun loadPage() {
    //获取网络数据
    val params = mapOf("token" to SharedPreferencesUtils.getParam(this@IOUBillActivity, "token", "").toString())

    // If obtainContext returns null, no request is made and no waiting layer appears.
    obtainContext()?.let { context ->
      WaitingLayerUtils.waitingShow(context)
      val requestParams = RequestParams()
      for ((k, v) in params) {
        requestParams.put(k, v)
      }
      HttpUtil.post(REQUEST_HOST + "/whitebaruser/myLimit", requestParams, object : AsyncHttpResponseHandler() {
        override fun onSuccess(statusCode: Int, content: String?) {
          super.onSuccess(statusCode, content)
          if (content.isNullOrEmpty()) {
            onRequestFailedLoading(this@IOUBillActivity, "/whitebaruser/myLimit", context.getString(ResR.string.str_data_null), true)
            return
          }

          Log.e("/whitebaruser/myLimit", content)

          cacheAPI(this, "/whitebaruser/myLimit", content)

          // Only malformed JSON yields null here. Valid JSON missing the expected fields still
          // produces objects whose fields are null.
          val model = try { Gson().fromJson(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }
          val resultModel = try { Gson().fromJson(content, IOUDetailModel::class.java) } catch (e: JsonParseException) { null }
          // Only the generic parse decides failure. If resultModel is null under code 0, the
          // screen carries on with a null detail model.
          if (model == null) {
            onRequestFailedLoading(this@IOUBillActivity, "/whitebaruser/myLimit", "${context.getString(ResR.string.str_data_error)}$content", true)
            return
          }
          when (model.code) {
            // The return sits inside run, so with a null context neither the report nor
            // onTokenLose happens.
            401 -> {
              this@IOUBillActivity.obtainContext()?.run {
                onRequestFailedLoading(this@IOUBillActivity, "/whitebaruser/myLimit", model.msg, true, model.code)
                onTokenLose()
                return
              }
            }
            // The waiting layer is dismissed here, and on500Error gets -1 instead of the response
            // code.
            500 -> {
              this@IOUBillActivity.obtainContext()?.run {
                WaitingLayerUtils.waitingDismiss()
                on500Error("/whitebaruser/myLimit", model.msg, -1)
              }
              return
            }
            // pageLoadSucceed must run first: it copies the year and month from the new model
            // before requestBillAPI reads them.
            0 -> {
              this@IOUBillActivity.obtainContext()?.run {
                WaitingLayerUtils.waitingDismiss()
                mIOUDetailModel = resultModel
                this@IOUBillActivity.pageLoadSucceed()
                this@IOUBillActivity.requestBillAPI()
              }
              return
            }

            else -> {
              onRequestFailedLoading(this@IOUBillActivity, "/whitebaruser/myLimit", model.msg, true, model.code)
              return
            }
          }
        }

        override fun onFailure(throwable: Throwable, content: String?) {
          super.onFailure(throwable, content)
          if (!NetworkHelper.isNetworkAvailable(context)) {
            onRequestFailedLoading(this@IOUBillActivity, "/whitebaruser/myLimit", context.getString(ResR.string.str_no_network), true)
            return
          }
          onRequestFailedLoading(this@IOUBillActivity, "/whitebaruser/myLimit", context.getString(ResR.string.str_server_no_response), true)
        }
      })
    }
  }

  /**
   * The listeners read mYear and mMonth when clicked, not when set, and each successful load
   * installs them again.
   */
  private fun onPageLoaded() {
    mYear = mIOUDetailModel?.year ?: ""
    mMonth = mIOUDetailModel?.month ?: ""
    tv_iou_bill_instant.onClick {
      startActivity<IOUMineBillActivity>("com.quaritix.gph.intent.year" to mYear, "com.quaritix.gph.intent.month" to mMonth)
    }
    tv_iou_bill_recode.onClick {
      startActivity<IOUPayRecodeActivity>()
    }
  }

  /**
   * Nothing checks whether the fields were loaded first. Called early, it sends their initial
   * values.
   */
  fun requestBillAPI() {
    //获取网络数据
    val params = mapOf("year" to mYear, "month" to mMonth,
        "token" to SharedPreferencesUtils.getParam(this@IOUBillActivity, "token", "").toString())

    // Unlike loadPage, this request shows no waiting layer, so its 500 branch has nothing to
    // dismiss.
    obtainContext()?.let { context ->
      val requestParams = RequestParams()
      for ((k, v) in params) {
        requestParams.put(k, v)
      }
      HttpUtil.get(REQUEST_HOST + "/whitebarbill/detail", requestParams, object : AsyncHttpResponseHandler() {
        override fun onSuccess(statusCode: Int, content: String?) {
          super.onSuccess(statusCode, content)
          if (content.isNullOrEmpty()) {
            onRequestFailedLoading(this@IOUBillActivity, "/whitebarbill/detail", context.getString(ResR.string.str_data_null), false)
            return
          }

          Log.e("/whitebarbill/detail", content)

          cacheAPI(this, "/whitebarbill/detail", content)

          val model = try { Gson().fromJson(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }
          val resultModel = try { Gson().fromJson(content, IOUBillModel::class.java) } catch (e: JsonParseException) { null }
          // Failures from this request pass false to onRequestFailedLoading, while loadPage passes
          // true.
          if (model == null) {
            onRequestFailedLoading(this@IOUBillActivity, "/whitebarbill/detail", "${context.getString(ResR.string.str_data_error)}$content", false)
            return
          }
          when (model.code) {
            401 -> {
              this@IOUBillActivity.obtainContext()?.run {
                onRequestFailedLoading(this@IOUBillActivity, "/whitebarbill/detail", model.msg, false, model.code)
                onTokenLose()
                return
              }
            }
            500 -> {
              this@IOUBillActivity.obtainContext()?.run {
                on500Error("/whitebarbill/detail", model.msg, -1)
              }
              return
            }
            // A null model or amount falls back to 0.0 before formatting, so the label is always
            // overwritten on code 0.
            0 -> {
              this@IOUBillActivity.obtainContext()?.run {
                mIOUBillModel = resultModel
                findViewById<TextView>(R.id.tv_iou_bill_limit).text = DoubleUtils.D2String(mIOUBillModel?.noRepayTotalAmount ?: 0.0)
              }
              return
            }

            else -> {
              onRequestFailedLoading(this@IOUBillActivity, "/whitebarbill/detail", model.msg, false, model.code)
              return
            }
          }
        }

        override fun onFailure(throwable: Throwable, content: String?) {
          super.onFailure(throwable, content)
          // content may be null here, so an empty string is logged in its place.
          Log.e("onFailure", content ?: "")
          if (!NetworkHelper.isNetworkAvailable(context)) {
            onRequestFailedLoading(this@IOUBillActivity, "/whitebarbill/detail", context.getString(ResR.string.str_no_network), false)
            return
          }
          onRequestFailedLoading(this@IOUBillActivity, "/whitebarbill/detail", context.getString(ResR.string.str_server_no_response), false)
        }
      })
    }
  }
}

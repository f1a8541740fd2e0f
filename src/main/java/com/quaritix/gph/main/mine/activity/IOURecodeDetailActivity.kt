/*
 * Shows the detail of one extension record. It reads a record id from the launching intent,
 * requests the record over HTTP together with the stored token, parses the JSON body with Gson and
 * fills the text views. refreshPage shows a waiting layer, checks the network and then calls
 * loadPage. Each outcome ends in pageLoadFailed or pageLoadSucceed, and both of those dismiss the
 * layer.
 */
package com.quaritix.gph.main.mine.activity

import android.os.Bundle
import android.util.Log
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.model.IOUExtensionDetailModel
import com.quaritix.gph.utils.DoubleUtils
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.gph.utils.WaitingLayerUtils
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import kotlinx.android.synthetic.main.activity_iou_recode_detail.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class IOURecodeDetailActivity : BaseActivity(),IMultipleStatusPage {

    /**
     * Set in initData from the REPAY_ID extra; it is null when the caller sent no such extra.
     */
    private var mExtensionRecordsId: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iou_recode_detail)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)
        // initData has to run after setContentView, because the synthetic view references need the
        // inflated layout.
        initData()
    }

    private fun initData() {
        iv_iou_recode_detail_back.onClick {
            //返回
            finish()
        }

        mExtensionRecordsId = intent.getStringExtra(REPAY_ID)
        // refreshPage overrides the IMultipleStatusPage member, so the first load and any later
        // reload take the same path.
        refreshPage()
    }

    override fun refreshPage() {
        // Dismissing any layer that is already showing keeps repeated refreshes from stacking
        // waiting layers.
        if (WaitingLayerUtils.isShowing()) {
            //隐藏加载动画
            WaitingLayerUtils.waitingDismiss()
        }

        WaitingLayerUtils.waitingShow(this@IOURecodeDetailActivity)

        // When offline, the load fails early, and pageLoadFailed dismisses the layer shown just
        // above.
        if (!NetworkHelper.isNetworkAvailable(this@IOURecodeDetailActivity)) {
            //断网
            pageLoadFailed(resources.getString(R.string.str_no_network))
            return
        }

        loadPage()
    }

    override fun pageLoadFailed(errorMsg: String?) {
        if (!errorMsg.isNullOrEmpty()) {
            //提示
            showMsg(errorMsg)
        }

        //隐藏加载动画
        WaitingLayerUtils.waitingDismiss()
    }

    override fun pageLoadSucceed() {
        //隐藏加载动画
        WaitingLayerUtils.waitingDismiss()
    }

    private fun loadPage() {
        var params = RequestParams();
        params.put("extensionRecordsId",mExtensionRecordsId);
        // The token comes from shared preferences with an empty default, and toString turns the
        // stored value into the request string.
        params.put("token",(SharedPreferencesUtils.getParam(this@IOURecodeDetailActivity, "token", "")).toString());

        HttpUtil.get(IOU_RECODE_DETAIL_URL, params, object : AsyncHttpResponseHandler(){
            override fun onSuccess(statusCode : Int , content : String?){
                super.onSuccess(statusCode,content)
                // An empty or null body counts as a failure.
                if (content.isNullOrEmpty()) {
                    //数据为空
                    pageLoadFailed(getString(R.string.str_data_null))
                    return
                }

                Log.e("IOU_RECODE_DETAIL_URL", content)

                // Only JsonParseException is caught, and it becomes null so it falls into the same
                // branch as a null parse result.
                val extensionDetail = try {
                    Gson().fromJson<IOUExtensionDetailModel>(content, IOUExtensionDetailModel::class.java!!)
                } catch (e: JsonParseException) {
                    null
                }

                if (extensionDetail == null) {
                    //数据错误
                    pageLoadFailed(getErrorMsg(content!!))
                } else {
                    // A code of 0 means success. Any other code shows the server's msg, and
                    // pageLoadFailed skips the toast when msg is null or empty but still dismisses
                    // the layer.
                    if (extensionDetail.code != 0) {
                        pageLoadFailed(extensionDetail.msg)
                    } else {
                        //成功状态
                        pageLoadSucceed()
                        // The layer is already dismissed before the views are filled.
                        onPageLoaded(extensionDetail)
                    }
                }
            }
            // Any transport failure shows one fixed message, whatever the error or content.
            override fun onFailure(error: Throwable?, content: String?) {
                super.onFailure(error, content)
                //网络失败
                pageLoadFailed(getString(R.string.str_server_no_response))
            }
        })
    }

    private fun onPageLoaded(extensionDetail: IOUExtensionDetailModel) {
        var data: IOUExtensionDetailModel.Data? = extensionDetail!!.data
        // A success response with no data shows a message and closes the activity.
        if (data == null) {
            showMsg("无账单数据")
            finish()
            return
        }

        tv_iou_recode_detail_name.text = (data.martName ?: "") + "商户"
        // A null amount is shown as 0 through D2String.
        tv_iou_recode_detail_value.text = DoubleUtils.D2String(data.shouldRepayAmountSum ?: 0.toDouble())
        tv_iou_recode_detail_product_name.text = data.goodName ?: ""
        tv_iou_recode_detail_over.text = "￥" + DoubleUtils.D2String(data.shouldRepayOverdueInterest ?: 0.toDouble())
        tv_iou_recode_detail_delay.text = "￥" + DoubleUtils.D2String(data.shouldReapyInterestOnArrears ?: 0.toDouble())
        // A missing method becomes -1, so it falls into the else branch. For example, 0 gives the
        // WeChat label, 1 gives the Alipay label, and 2 or -1 give the balance label.
        tv_iou_recode_detail_pay_type.text = getPayType(data.paymentMethod?.toInt()?:-1)
        tv_iou_recode_detail_pay_status.text = data.bookedSituatio ?: ""
        tv_iou_recode_detail_pay_date.text = data.actualPaymentTime ?: ""
    }

    private fun getPayType(type:Int):String{
        when(type){
            0->{
                return "微信支付"
            }
            1->{
                return "支付宝支付"
            }
            else ->{
                return "余额支付"
            }
        }
    }

    companion object {
        private const val IOU_RECODE_DETAIL_URL = "https://api.shop.example/app-api/whitebaruser/extensionRecordsDetail"

        //传入账单id的Intent键
        const val REPAY_ID = "com.quaritix.gph.intent.key.repayId"
    }
}

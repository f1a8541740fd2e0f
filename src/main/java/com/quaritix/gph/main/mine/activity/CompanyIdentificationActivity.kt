/*
 * Collects a company's merchant application, checks it and posts it to the apply endpoint. Field
 * clicks open separate screens for licence duration, ID-card photos and licence photo. Those
 * results come back as local broadcasts with the action CART_BROADCAST, which the receiver
 * registered in onResume uses to fill the fields and to store uploaded file names in this
 * activity's fields. The address field is filled by a three-level Selector shown in a
 * BottomDialog, and each level's list comes from its own getCityList request. Submitting runs
 * gotoCheck, then goToAdMartApply, which reads the stored file names and splits the address text
 * into province, city and area.
 */
package com.quaritix.gph.main.mine.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.quaritix.gph.BaseActivity
import com.quaritix.gph.BaseApplication
import com.quaritix.gph.bill.activity.CashierActivity
import com.quaritix.gph.model.LoginYZMBean
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.gph.widget.AgreementDialog
import com.quaritix.reslib.R
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.AddressLeftBean
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.ToastHelper
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.quaritix.reslib.widget.HintDialog
import com.quaritix.reslib.widget.selector.view.BottomDialog
import com.quaritix.reslib.widget.selector.view.DataProvider
import com.quaritix.reslib.widget.selector.view.ISelectAble
import com.quaritix.reslib.widget.selector.view.Selector
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams

import kotlinx.android.synthetic.main.company_identification.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * Holds the form state between the child screens' broadcasts and the final submit, so the fields
 * below are written by the receiver and read by goToAdMartApply.
 */
class CompanyIdentificationActivity : BaseActivity() {


    /**
     * Passed as "money" to CashierActivity when checkbox_all_2 is checked; the shown code only
     * reads it in gotoCheck.
     */
    private var mMoney: String = "1.00"
    /**
     * Rebuilt on every successful getCityList response and handed to the selector, so it holds
     * only the list for the level requested last.
     */
    var data: ArrayList<ISelectAble>? = null
    /**
     * Created on the first address click and reused afterwards, so the selector keeps its earlier
     * picks when the dialog is opened again.
     */
    private var dialog: BottomDialog? = null
    /**
     * Set in onResume and used again in onDestroy to remove the same receiver.
     */
    private var broadcastManager: LocalBroadcastManager? = null
    private var mItemViewListClickReceiver: BroadcastReceiver? = null
    /**
     * PersonType of the latest broadcast; "1" is duration data, "2" ID-card upload status, "3"
     * licence upload status.
     */
    private var type: String? = null
    /**
     * "1" targets the business-licence duration field and "2" the legal person's ID validity
     * field, the same two values the duration clicks pass as "CompangIden".
     */
    private var CompangIdenType: String? =null
    /**
     * Upload status text from the latest PersonType "2" or "3" broadcast; only the exact text 上传成功
     * counts as success.
     */
    private var qiniusecc: String? = null
    private var youjiu: String? = null
    private var youxiaoqi: String? = null
    /**
     * fileNameFr and fileNameBa are sent as idCardImg and idCardImgBack, with an empty string when
     * a field is still null.
     */
    private var fileNameFr: String? = null
    private var fileNameHo: String? = null
    private var fileNameBa: String? = null
    /**
     * Sent as licenseImg on submit, or as an empty string if no PersonType "3" broadcast has set
     * it.
     */
    private var licencePath: String? = null
    /**
     * initListener runs after setContentView because the synthetic view accessors it uses need the
     * inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.quaritix.gph.R.layout.company_identification)
        BaseApplication.getInstance().addActivity(this)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)
        initListener()
    }

    private fun loadIsShow() {

    }

    /**
     * Each click that opens another screen first checks the network and only shows a no-network
     * toast when it is down.
     */
    private fun initListener() {
        iv_back.onClick {
            showDismissDia()
        }
        iv_tijiao.onClick {
            gotoCheck()
        }
        // The address is never typed. It only comes from the picker, whose text format
        // goToAdMartApply depends on.
        et_input_jy_addre.onClick {
            showAddressPickerPop()
        }
        // "1" marks the business-licence duration; the receiver writes the result into this field
        // when CompangIdenType is "1".
        et_input_id_time.onClick {
            if (!NetworkHelper.isNetworkAvailable(this@CompanyIdentificationActivity)) {
                ToastHelper.showNoNetwork(this@CompanyIdentificationActivity)
            } else {
                startActivity<LicenceDurationActivity>("CompangIden" to "1")
            }
        }
        // "2" marks the legal person's ID validity; the receiver writes the result into
        // et_input_frid_time when CompangIdenType is "2".
        et_input_frid_time.onClick {
            if (!NetworkHelper.isNetworkAvailable(this@CompanyIdentificationActivity)) {
                ToastHelper.showNoNetwork(this@CompanyIdentificationActivity)
            } else {
                startActivity<LicenceDurationActivity>("CompangIden" to "2")
            }

        }
        // This field is filled only by the receiver's PersonType "2" branch, not by anything typed
        // here.
        et_input_frid_sfz.onClick {
            if (!NetworkHelper.isNetworkAvailable(this@CompanyIdentificationActivity)) {
                ToastHelper.showNoNetwork(this@CompanyIdentificationActivity)
            } else {
                startActivity<IdentificationCardActivity>()
            }

        }
        // This field is filled only by the receiver's PersonType "3" branch.
        et_input_id_pic.onClick {
            if (!NetworkHelper.isNetworkAvailable(this@CompanyIdentificationActivity)) {
                ToastHelper.showNoNetwork(this@CompanyIdentificationActivity)
            } else {
                startActivity<BusinessLicenceActivity>()
            }

        }
        // Both back buttons go through the discard prompt rather than closing the screen directly.
        iv_shanghu_back.onClick {
            showDismissDia()
        }
        tv_protocol.onClick {
            requestAgreements()
        }
        // Assigning flags replaces the paint's whole flag set with just the underline bit.
        tv_protocol.paint.flags = Paint.UNDERLINE_TEXT_FLAG
    }

    /**
     * Shows the server or error message as given; url and jsonCode are not used here.
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        showMsg(msg)
    }

    /**
     * 展示协议的弹框
     */
    private fun showAgreementDialog(agreementModelList: List<AgreementDialog.AgreementModel.Data>) {
        // Tapping entry pos opens WebActivity with that entry's agreementContent passed as the
        // page URL.
        AgreementDialog.Builder(this)
            .setAgreementList(agreementModelList)
            .addDialogListener(object : AgreementDialog.DialogListener {
                override fun onAgreementClick(pos: Int, v: View) {
                    if (!NetworkHelper.isNetworkAvailable(this@CompanyIdentificationActivity)) {
                        ToastHelper.showNoNetwork(this@CompanyIdentificationActivity)
                    } else {
                        startActivity<WebActivity>(WebActivity.AGREEMENT_TITLE to "入驻协议", WebActivity.AGREEMENT_URL to agreementModelList[pos].agreementContent)
                    }
                }
            }).create().show()
    }

    /**
     * 构造协议列表并展示
     */
    private fun requestAgreements() {
        // The list holds one default-constructed Data, so the dialog shows a single entry with
        // whatever values Data() starts with.
        val list = ArrayList<AgreementDialog.AgreementModel.Data>()
        list.add(AgreementDialog.AgreementModel.Data())
        showAgreementDialog(list)
    }

    /**
     * 展示地址选择
     */
    private fun showAddressPickerPop() {
        // Reusing the existing dialog skips rebuilding the selector and keeps the levels already
        // loaded.
        if (dialog != null) {
            dialog!!.show()
            return
        }
        // Three levels, matching the three space-separated parts that goToAdMartApply reads back
        // as province, city and area.
        val selector = Selector(this, 3)
        selector.setDataProvider { currentDeep, preId, receiver ->
            setDataProvider(currentDeep, preId, receiver)
        }
        // Fewer than three picks only closes the dialog and leaves the field unchanged.
        selector.setSelectedListener {
            if (it.size < 3) dialog!!.dismiss()
            else {
                // Each name is followed by one space, so picks A, B, C give "A B C ", the format
                // goToAdMartApply splits.
                var address = ""
                for (selectAble in it) {
                    address = "$address${selectAble.name} "
                }
                et_input_jy_addre.text = address
                if (dialog != null) {
                    dialog!!.dismiss()
                }
            }
        }
        // The listener above dereferences dialog, which is fine because it can only fire after
        // this dialog is shown.
        dialog = BottomDialog(this)
        dialog!!.init(this, selector)
        dialog!!.show()
    }

    /**
     * 获取市级地址的请求
     */
    private fun setDataProvider(currentDeep: Int, preId: Int, receiver: DataProvider.DataReceiver) {
        // Level 0 asks for arealevel=1. Deeper levels ask for the children of preId, which is the
        // adcode that the parent item's getId returned.
        var currentLevel = "adcode" to preId.toString()
        if (currentDeep == 0) {
            currentLevel = "arealevel" to 1.toString()
        }
        val params = arrayOf(currentLevel)
        // The request is wrapped in a lambda and invoked at once; if obtainContext gives null, no
        // request is made and the selector gets nothing.
        val function = {
            val context = obtainContext()
            if (context != null) {
                val url = "/gaodeaddresscode/getCityList"
                // isLoading is false, so no waiting layer is shown and both dismiss branches below
                // are skipped.
                val isLoading = false
                val requestParams = RequestParams()
                for (pair in params) {
                    requestParams.put(pair.first, pair.second)
                }
                HttpUtil.get(REQUEST_HOST + url, requestParams, object : AsyncHttpResponseHandler() {
                    override fun onSuccess(statusCode: Int, json: String?) {
                        super.onSuccess(statusCode, json)
                        // The checks run in a fixed order: empty body, unparsable model, 401, 500,
                        // any other non-zero code, and only then the success path.
                        if (json.isNullOrEmpty()) {
                            onRequestFailedLoading(url, context.getString(R.string.str_data_null), isLoading)
                            return
                        }
                        Log.e(url, json)
                        cacheAPI(this, url, json)
                        // The same JSON is parsed twice: ResponseModel for code and msg, and
                        // AddressLeftBean for the address list.
                        val responseModel = Gson().fromJson<ResponseModel>(json, ResponseModel::class.java)
                        val info = Gson().fromJson<AddressLeftBean>(json, AddressLeftBean::class.java)
                        if (responseModel == null) {
                            onRequestFailedLoading(url, context.getString(R.string.str_data_error) + json, isLoading)
                            return
                        }
                        // A 401 reports the message and then calls onTokenLose, and no list is
                        // sent to the selector.
                        if (responseModel.code == 401) {
                            val context = obtainContext()
                            if (context == null) {
                                return
                            }
                            onRequestFailedLoading(url, responseModel.msg, isLoading, responseModel.code)
                            onTokenLose()
                            return
                        }
                        if (responseModel.code == 500) {
                            val context = obtainContext()
                            if (context == null) {
                                return
                            }
                            if (isLoading) {
                                WaitingLayerUtils.waitingDismiss()
                            }
                            on500Error(url, responseModel.msg, -1)
                            return
                        }
                        if (responseModel.code != 0) {
                            onRequestFailedLoading(url, responseModel.msg, isLoading, responseModel.code)
                            return
                        }
                        val context2 = obtainContext()
                        if (context2 == null) {
                            return
                        }
                        if (isLoading) {
                            WaitingLayerUtils.waitingDismiss()
                        }
                        // With an empty data list, receiver.send is never called for this level.
                        if (info.data.size >= 1) {
                            data = ArrayList(info.data.size)
                            if (currentDeep == 0) {
                                // At level 0 the loop starts at index 1, so the first returned
                                // entry is left out; 35 entries give 34 items.
                                for (index in 1 until info.data.size) {
                                    // Each item reads name and adcode from info.data by index; its
                                    // adcode becomes preId for the next level's request.
                                    data?.add(object : ISelectAble {
                                        override fun getName(): String {
                                            return info.data[index].name
                                        }

                                        override fun getId(): Int {
                                            return info.data[index].adcode
                                        }

                                        override fun getArg(): ISelectAble {
                                            return this
                                        }
                                    })
                                }
                            } else {
                                for (index in 0 until info.data.size) {
                                    data?.add(object : ISelectAble {
                                        override fun getName(): String {
                                            return info.data[index].name
                                        }

                                        override fun getId(): Int {
                                            return info.data[index].adcode
                                        }

                                        override fun getArg(): ISelectAble {
                                            return this
                                        }
                                    })
                                }
                            }
                            // currentDeep tells the selector which level this list fills.
                            receiver.send(data, currentDeep)
                        }


                    }

                    override fun onFailure(throwable: Throwable, errMsg: String?) {
                        super.onFailure(throwable, errMsg)
                        Log.e("onFailure", errMsg ?: "")
                        // The message tells a missing network apart from a server that gave no
                        // response.
                        if (!NetworkHelper.isNetworkAvailable(context)) {
                            onRequestFailedLoading(url, context.getString(R.string.str_no_network), isLoading)
                            return
                        }
                        onRequestFailedLoading(url, context.getString(R.string.str_server_no_response), isLoading)
                    }
                })
            }
        }
        function()
    }


    /**
     * 校验资料符合要求
     */
    private fun gotoCheck() {

        // With checkbox_all_2 checked, field checks are skipped entirely and the cashier opens
        // with attach 1, an empty orderId and mMoney.
        if (checkbox_all_2.isChecked) {
            if (!NetworkHelper.isNetworkAvailable(this)) {
                ToastHelper.showNoNetwork(this)
            } else {
                startActivity<CashierActivity>("attach" to 1, "orderId" to "", "money" to mMoney)
            }

        } else {
            // Every field must be non-empty, the legal person's ID must be exactly 18 characters
            // (only its length is checked) and the agreement box must be ticked.
            if (et_input_shopname.text.toString().isNotEmpty()
                    && et_input_jy_addre.text.toString().isNotEmpty()
                    && et_input_phone.text.toString().isNotEmpty()
                    && et_input_name.text.toString().isNotEmpty()
                    && et_input_yyid.text.toString().isNotEmpty()
                    && et_input_id_time.text.toString().isNotEmpty()
                    && et_input_id_pic.text.toString().isNotEmpty()
                    && et_input_frname.text.toString().isNotEmpty()
                    && et_input_frid.text.toString().length == 18
                    && et_input_frid_time.text.toString().isNotEmpty()
                    && et_input_frid_sfz.text.toString().isNotEmpty()
                    && checkbox_all.isChecked
            ) {
                goToAdMartApply()
            } else {
                // The else chain tests the same fields in the same order as the condition above,
                // so each tap shows only the first failing field's message.
                if (et_input_shopname.text.toString().isEmpty()) {
                    showMsg("请输入店铺名称")
                } else if (et_input_jy_addre.text.toString().isEmpty()) {
                    showMsg("请选择经营地址")
                } else if (et_input_phone.text.toString().isEmpty()) {
                    showMsg("请输入联系人电话")
                } else if (et_input_name.text.toString().isEmpty()) {
                    showMsg("请输入公司名称")
                } else if (et_input_yyid.text.toString().isEmpty()) {
                    showMsg("请输入营业执照号")
                } else if (et_input_id_time.text.toString().isEmpty()) {
                    showMsg("请选择营业期限")
                } else if (et_input_id_pic.text.toString().isEmpty()) {
                    showMsg("请上传营业执照照片")
                } else if (et_input_frname.text.toString().isEmpty()) {
                    showMsg("请输入法人姓名")
                } else if (et_input_frid.text.toString().length != 18) {
                    showMsg("请输入正确的法人证件号")
                } else if (et_input_frid_time.text.toString().isEmpty()) {
                    showMsg("请选择法人证件有效期")
                } else if (et_input_frid_sfz.text.toString().isEmpty()) {
                    showMsg("请上传法人身份证照片")
                } else if (!checkbox_all.isChecked) {
                    showMsg("请勾选入驻协议")
                }
            }
        }
    }

    /**
     * 提交入驻申请
     */
    private fun goToAdMartApply() {
        // The address text has the picker's format, for example "A B C ".
        val addreStr = et_input_jy_addre.text.toString()
        // Splitting on single spaces and dropping trailing empty pieces turns "A B C " into [A, B,
        // C], read as indexes 0 to 2 below.
        val split = addreStr.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // token falls back to an empty string when none is saved, type is always "2", and martType
        // is the launching intent's int extra as text, "0" when the extra is absent.
        val params = arrayOf("token" to SharedPreferencesUtils.getParam(this, "token", "")!!.toString()
                , "martName" to et_input_shopname.text.toString()
                , "type" to "2"
                , "realName" to et_input_frname.text.toString()
                , "idCardImgBack" to (fileNameBa?:"")
                , "idCardImg" to (fileNameFr?:"")
                , "idCard" to et_input_frid.text.toString()
                , "idCardTime" to et_input_frid_time.text.toString()
                , "licenseNo" to et_input_yyid.text.toString()
                , "licenseImg" to (licencePath?:"")
                , "licenseTime" to et_input_id_time.text.toString()
                , "company" to et_input_name.text.toString()
                , "contact" to et_input_phone.text.toString()
                , "businessScope" to tv_top_4.text.toString()
                , "detailedAddress" to tv_top_3.text.toString()
                , "martType" to "" + intent.getIntExtra("martType", 0).toString()
                , "province" to split[0]
                , "city" to split[1]
                , "area" to split[2])
        // Same lambda pattern as the city request, but isLoading is true, so the waiting layer
        // shown here is dismissed on the 500 and success paths.
        val function = {
            val context = obtainContext()
            if (context != null) {
                WaitingLayerUtils.waitingShow(context)
                val url = "/admart/apply"
                val isLoading = true
                val requestParams = RequestParams()
                for (pair in params) {
                    requestParams.put(pair.first, pair.second)
                }
                HttpUtil.post(REQUEST_HOST + url, requestParams, object : AsyncHttpResponseHandler() {
                    override fun onSuccess(statusCode: Int, json: String?) {
                        super.onSuccess(statusCode, json)
                        if (json.isNullOrEmpty()) {
                            onRequestFailedLoading(url, context.getString(R.string.str_data_null), isLoading)
                            return
                        }
                        Log.e(url, json)
                        cacheAPI(this, url, json)
                        val responseModel = Gson().fromJson<ResponseModel>(json, ResponseModel::class.java)
                        // LoginYZMBean is used only for its msg, shown on success.
                        val info = Gson().fromJson<LoginYZMBean>(json, LoginYZMBean::class.java)
                        if (responseModel == null) {
                            onRequestFailedLoading(url, context.getString(R.string.str_data_error) + json, isLoading)
                            return
                        }
                        if (responseModel.code == 401) {
                            val context = obtainContext()
                            if (context == null) {
                                return
                            }
                            onRequestFailedLoading(url, responseModel.msg, isLoading, responseModel.code)
                            onTokenLose()
                            return
                        }
                        if (responseModel.code == 500) {
                            val context = obtainContext()
                            if (context == null) {
                                return
                            }
                            if (isLoading) {
                                WaitingLayerUtils.waitingDismiss()
                            }
                            on500Error(url, responseModel.msg, -1)
                            return
                        }
                        if (responseModel.code != 0) {
                            onRequestFailedLoading(url, responseModel.msg, isLoading, responseModel.code)
                            return
                        }
                        val context2 = obtainContext()
                        if (context2 == null) {
                            return
                        }
                        if (isLoading) {
                            WaitingLayerUtils.waitingDismiss()
                        }
                        // On success the message is shown and RuZhuVerifyActivity opens with
                        // status 0 and an empty message; this activity is not finished here.
                        showMsg(info.msg)
                        if (!NetworkHelper.isNetworkAvailable(this@CompanyIdentificationActivity)) {
                            ToastHelper.showNoNetwork(this@CompanyIdentificationActivity)
                        } else {
                            startActivity<RuZhuVerifyActivity>("vertifyStatus" to 0, "vertifyMsg" to "")
                        }


                    }

                    // A transport failure is reported with either the no-network or the
                    // no-response string, with isLoading true.
                    override fun onFailure(throwable: Throwable, errMsg: String?) {
                        super.onFailure(throwable, errMsg)
                        if (!NetworkHelper.isNetworkAvailable(context)) {
                            onRequestFailedLoading(url, context.getString(R.string.str_no_network), isLoading)
                            return
                        }
                        onRequestFailedLoading(url, context.getString(R.string.str_server_no_response), isLoading)
                    }
                })
            }
        }
        function()
    }

    /**
     * 退出提示
     */
    private fun showDismissDia() {
        // Only the left button calls finish; the right button is given no action.
        HintDialog.Builder(this)
                .addTitle("提示")
                .addContent("是否放弃编辑的内容")
                .addLeftButton("放弃") { finish() }
                .addRightButton("继续编辑")
                .show()
    }

    /**
     * For the back key super.onKeyDown is not called, so the key only shows the prompt, and
     * closing happens through the prompt's left button.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDismissDia()
            false
        } else super.onKeyDown(keyCode, event)
    }

    /**
     * The receiver stays registered while this screen is paused under the child screens, which is
     * how their results reach this form.
     */
    protected override fun onResume() {
        super.onResume()
        // 避免重复注册时遗留旧的接收器
        mItemViewListClickReceiver?.let { broadcastManager?.unregisterReceiver(it) }
        broadcastManager = LocalBroadcastManager.getInstance(this)
        val intentFilter = IntentFilter()
        // Senders must use exactly this action through LocalBroadcastManager, or the receiver
        // never fires.
        intentFilter.addAction("android.intent.action.CART_BROADCAST")
        mItemViewListClickReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                type = intent.getStringExtra("PersonType")
                   // PersonType "1" sets one of the two duration fields, chosen by
                   // CompangIdenType; any other CompangIdenType value changes nothing.
                   if ("1" == type){
                       youjiu = intent.getStringExtra("yongjiu")
                       youxiaoqi = intent.getStringExtra("youxiaoqi")
                       CompangIdenType = intent.getStringExtra("CompangIdenType")
                       // yongjiu "0" with an empty date clears the field, so its hint shows and
                       // the form is not sent. yongjiu "1" shows 永久有效. Otherwise a non-empty date is shown in
                       // the filled colour (#454545).
                       if ("0" == youjiu && "" == youxiaoqi) {
                           if("1" == CompangIdenType){
                               et_input_id_time.text = ""
                               et_input_id_time.setTextColor(Color.parseColor("#999999"))
                           }else if("2" == CompangIdenType){
                               et_input_frid_time.text = ""
                               et_input_frid_time.setTextColor(Color.parseColor("#999999"))
                           }
                       }else if("1" == youjiu){
                           if("1" == CompangIdenType){
                               et_input_id_time.text = "永久有效"
                               et_input_id_time.setTextColor(Color.parseColor("#454545"))
                           }else if("2" == CompangIdenType){
                               et_input_frid_time.text = "永久有效"
                               et_input_frid_time.setTextColor(Color.parseColor("#454545"))
                           }
                       }else if("" != youxiaoqi) {
                           if("1" == CompangIdenType){
                               et_input_id_time.text = youxiaoqi
                               et_input_id_time.setTextColor(Color.parseColor("#454545"))
                           }else if("2" == CompangIdenType){
                               et_input_frid_time.text = youxiaoqi
                               et_input_frid_time.setTextColor(Color.parseColor("#454545"))
                           }
                       }
                   }else if("2" == type){
                       // Every PersonType "2" broadcast overwrites all three file names, including
                       // when the upload failed, so later values replace earlier ones.
                       qiniusecc = intent.getStringExtra("qiniusecc")
                       fileNameFr = intent.getStringExtra("fileNameFr")
                       fileNameBa = intent.getStringExtra("fileNameBa")
                       fileNameHo = intent.getStringExtra("fileNameHo")
                       // Any status other than exactly 上传成功 clears the field, so gotoCheck rejects
                       // the form until a successful upload arrives.
                       if ("上传成功" == qiniusecc) {

                           et_input_frid_sfz.text = "上传成功"
                           et_input_frid_sfz.setTextColor(Color.parseColor("#454545"))
                       } else {
                           et_input_frid_sfz.text = ""
                           et_input_frid_sfz.setTextColor(Color.parseColor("#999999"))
                       }
                   }else if("3" == type) {//营业执照回调
                       qiniusecc = intent.getStringExtra("qiniusecc")
                       // licencePath is overwritten even when the upload failed; a null here is
                       // sent as an empty licenseImg.
                       licencePath = intent.getStringExtra("fileLicence")
                       if ("上传成功" == qiniusecc) {

                           et_input_id_pic.text = "上传成功"
                           et_input_id_pic.setTextColor(Color.parseColor("#454545"))
                       } else {
                           et_input_id_pic.text = ""
                           et_input_id_pic.setTextColor(Color.parseColor("#999999"))
                       }
                   }
            }

        }
        // Registers the receiver created in this onResume call; the unregister above removes the
        // previous call's receiver first.
        broadcastManager!!.registerReceiver(mItemViewListClickReceiver!!, intentFilter)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the receiver that the most recent onResume registered.
        broadcastManager!!.unregisterReceiver(mItemViewListClickReceiver!!)
    }
}

/*
 * Collects an applicant's name, contact phone, ID number, ID validity date, ID photos, a
 * three-level region and a street address, then submits them once the contact phone passes an SMS
 * code check. Submission runs in a fixed order. identityApplyInfo validates the form, and
 * identityPhone opens a code dialog whose buttons call requestIdentityCode and requestVerifyCode.
 * Only a successful verification reaches passPhoneCode, which posts everything and opens
 * RuZhuVerifyActivity with a status. The ID date and photo values are not typed here; they arrive
 * through a local broadcast receiver registered in onResume, which fills mCardDate and the photo
 * file-name fields. A waiting layer is shown by refreshPage and cleared by pageLoadSucceed or
 * pageLoadFailed.
 */
package com.quaritix.gph.main.mine.activity

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.model.IOUApplyModel
import com.quaritix.gph.model.LoginYZMBean
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.gph.utils.WaitingLayerUtils
import com.quaritix.gph.widget.AgreementDialog
import com.quaritix.gph.widget.IdentityDialog
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.AddressLeftBean
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.ToastHelper
import com.quaritix.reslib.widget.selector.view.BottomDialog
import com.quaritix.reslib.widget.selector.view.DataProvider
import com.quaritix.reslib.widget.selector.view.ISelectAble
import com.quaritix.reslib.widget.selector.view.SelectedListener
import com.quaritix.reslib.widget.selector.view.Selector
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams

import kotlinx.android.synthetic.main.activity_iou_apply.*

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Implementing IMultipleStatusPage lets the request callbacks below end every request through
 * pageLoadSucceed or pageLoadFailed, which both dismiss the waiting layer.
 */
class IOUApplyActivity : BaseActivity(), IMultipleStatusPage {

    /**
     * Taken from the "PersonType" extra of each received broadcast. "1" marks an ID validity
     * result and "2" marks a photo upload result; any other value changes nothing.
     */
    private var mType: String? = null
    /**
     * Rebuilt from scratch on every successful region fetch and then handed to the selector's
     * receiver, so it only ever holds the most recently loaded level.
     */
    var data: ArrayList<ISelectAble>? = null
    /**
     * Read from each validity broadcast. The date label is only updated when it equals "2", the
     * same value passed as "CompangIden" when LicenceDurationActivity is started.
     */
    private var CompangIdenType: String? = null

    /**
     * These three file names come only from a photo broadcast and are sent as idCardImg,
     * idCardImgBack and idCardImgHand in passPhoneCode. They stay null until such a broadcast
     * arrives.
     */
    private var fileNameFr: String? = null
    private var fileNameBa: String? = null
    private var fileNameHo: String? = null
    /**
     * Upload status text from the photo broadcast. The photo label shows success only when this
     * exactly matches the success wording.
     */
    private var qiniusecc: String? = null
    /**
     * Assigned in onResume. onDestroy unregisters through it, so both lateinit fields assume
     * onResume ran at least once.
     */
    private lateinit var broadcastManager: LocalBroadcastManager
    /**
     * A new receiver object is created on every onResume, and the previous one is unregistered
     * first.
     */
    private lateinit var mItemViewListClickReceiver: BroadcastReceiver

    /**
     * These endpoints are full URLs, whereas the region and agreement requests append a relative
     * path to REQUEST_HOST.
     */
    companion object {
        const val APPLY_PHONE_CODE: String =
                "https://api.shop.example/shop-api/whitebaruser/sendWhiteBarUserCode"
        const val APPLY_PHONE_CODE_CHECK: String =
                "https://api.shop.example/shop-api/whitebaruser/verifyCode"
        const val APPLY_REQUEST_INFO: String =
                "https://api.shop.example/shop-api/whitebaruser/insertWhiteBarUser"
    }

    /**
     * Set in identityApplyInfo and reused unchanged for the code send, the verification request
     * and the final submission.
     */
    private var mPhone = ""   //联系人电话
    /**
     * Filled from the data field of a successful code-send response.
     */
    private var mPhoneCode = "" //接口返回的验证码
    private var mIdentityDialog: IdentityDialog? = null
    private var mName = ""  //姓名
    private var mCardNumber = ""  //身份证号
    /**
     * Written both by the validity broadcast and by identityApplyInfo, which overwrites it with
     * the label's text. The submitted value is therefore whatever the label shows, which for a
     * permanent ID is the permanent-validity wording.
     */
    private var mCardDate = ""  //身份证有效期
    /**
     * Only used to check that the photo label no longer shows its prompt; the submission sends the
     * file names instead.
     */
    private var mCardPic = ""  //身份证照片
    private var mAddress = ""   //详细地址
    /**
     * Province, city and area are set only when the picker returns all three levels.
     */
    private var mCity = ""     //市
    private var mProvince = ""  //省
    private var mArea = ""  //区

    /**
     * Created on the first picker request and then reused, so reopening the picker shows the same
     * selector rather than fetching level 0 again.
     */
    private var dialog: BottomDialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iou_apply)                 //设置内容
        StatusBarUtil.setImgTransparent(this)                           //设置状态栏透明
        StatusBarColorUtils.setStatusBarLightMode(window) //设置状态栏字体暗色

        // Must run after setContentView, because the synthetic view references used for the click
        // handlers resolve against the inflated layout.
        initData()                                                  //初始化view


    }

    /**
     * Any waiting layer already showing is dismissed first so that only one is visible. With no
     * network, the failure message is shown at once, but callers such as requestIdentityCode still
     * send their request after this returns.
     */
    override fun refreshPage() {
        if (WaitingLayerUtils.isShowing()) {
            WaitingLayerUtils.waitingDismiss()
        }
        WaitingLayerUtils.waitingShow(this)

        if (!NetworkHelper.isNetworkAvailable(this)) {
            pageLoadFailed(getString(R.string.str_no_network))
        }
    }

    /**
     * A null or empty message skips the toast, but the waiting layer is dismissed in every case.
     */
    override fun pageLoadFailed(errorMsg: String?) {
        if (errorMsg != null && errorMsg.isNotEmpty()) {
            showMsg(errorMsg)
        }
        WaitingLayerUtils.waitingDismiss()

    }

    override fun pageLoadSucceed() {
        WaitingLayerUtils.waitingDismiss()
    }

    /**
     * Both the back button and the previous-step button open the same discard confirmation instead
     * of closing the page directly.
     */
    private fun initData() {
        //返回按钮
        iv_iou_apply_back.onClick {
            showDismissDia()
        }

        //上一步按钮
        iv_iou_apply_prev.onClick {
            showDismissDia()
        }

        //白条用户协议
        tv_iou_apply_agreement.onClick {
            requestAgreements()
        }

        //身份证照片
        et_iou_apply_card_pic.onClick {
            // The photo label and file-name fields are never updated here; only the broadcast
            // handled in onResume changes them.
            val context: Context = this@IOUApplyActivity
            if (!NetworkHelper.isNetworkAvailable(context)) {
                ToastHelper.showNoNetwork(context)
            } else {
                AnkoInternals.internalStartActivity(context, IdentificationCardActivity::class.java, arrayOf("type" to 1))
            }
        }


        //身份证有效期
        et__iou_apply_card_date.onClick {
            val context: Context = this@IOUApplyActivity
            if (!NetworkHelper.isNetworkAvailable(context)) {
                ToastHelper.showNoNetwork(context)
            } else {
                // The "2" passed here matches the CompangIdenType check in the receiver, which
                // gates every update of the date label.
                AnkoInternals.internalStartActivity(context, LicenceDurationActivity::class.java, arrayOf("CompangIden" to "2"))
            }
        }

        //选择地址
        tv_iou_apply_address_hint.onClick {
            showAddressPickerPop()
        }

        //提交申请
        iv_iou_apply_submit.onClick {
            identityApplyInfo()
        }


    }

    /**
     * Reuses the cached dialog when one exists. Otherwise it builds a three-level Selector whose
     * provider fetches each level over the network on demand, and a listener that writes the
     * chosen region into the fields and label.
     */
    private fun showAddressPickerPop() {
        if (dialog != null) {
            dialog?.show()
            return
        }
        val selector = Selector(this@IOUApplyActivity, 3)
        selector.setDataProvider(object : DataProvider {
            //通过adcode来请求下一级的数据
            override fun provideData(level: Int, adcode: Int, receiver: DataProvider.DataReceiver) {
                // Level 0 asks for the top level with arealevel=1. Deeper levels send the adcode
                // handed in for the chosen parent; for example, an adcode of 42 requests
                // adcode=42.
                val pair: Pair<String, String>
                if (level == 0) {
                    pair = "arealevel" to 1.toString()
                } else {
                    pair = "adcode" to adcode.toString()
                }
                val url: String = "/gaodeaddresscode/getCityList"
                // Without a context no request is made, so the selector's receiver never gets data
                // for this level.
                val context = obtainContext()
                if (context != null) {
                    val params = RequestParams()
                    params.put(pair.first, pair.second)
                    HttpUtil.get(REQUEST_HOST + url, params, object : AsyncHttpResponseHandler() {
                        override fun onSuccess(i: Int, s: String?) {
                            super.onSuccess(i, s)
                            // An empty body is reported as missing data and nothing is sent to the
                            // selector.
                            if (s.isNullOrEmpty()) {
                                onRequestFailedLoading(
                                        this@IOUApplyActivity,
                                        url,
                                        context.getString(R.string.str_data_null),
                                        false
                                )
                                return
                            }
                            Log.e(url, s)
                            // The raw body is cached under the relative url before any parsing is
                            // done.
                            cacheAPI(this, url, s)
                            // The same body is parsed twice: once as the generic envelope for code
                            // and msg, and once as AddressLeftBean for the list. Only
                            // JsonParseException is caught, and a caught one yields null.
                            val responseModel = try { Gson().fromJson(s, ResponseModel::class.java) } catch (e: JsonParseException) { null }
                            val addressLeftBean = try { Gson().fromJson(s, AddressLeftBean::class.java) } catch (e: JsonParseException) { null }

                            if (responseModel == null) {
                                onRequestFailedLoading(
                                        this@IOUApplyActivity,
                                        url,
                                        context.getString(R.string.str_data_error) + s,
                                        false
                                )
                                return
                            }
                            // A 401 is reported with its code and then onTokenLose is called,
                            // unless the context has gone away in the meantime.
                            if (responseModel.code == 401) {
                                if (obtainContext() == null) {
                                    return
                                }
                                onRequestFailedLoading(
                                        this@IOUApplyActivity,
                                        url,
                                        responseModel.msg,
                                        false,
                                        responseModel.code
                                )
                                onTokenLose()
                                return
                            }
                            // A 500 goes to on500Error with -1 rather than to
                            // onRequestFailedLoading.
                            if (responseModel.code == 500) {
                                if (obtainContext() == null) {
                                    return
                                }
                                on500Error(url, responseModel.msg, -1)
                                return
                            }
                            // Any other non-zero code is reported together with that code.
                            if (responseModel.code != 0) {
                                onRequestFailedLoading(
                                        this@IOUApplyActivity,
                                        url,
                                        responseModel.msg,
                                        false,
                                        responseModel.code
                                )

                                return
                            }
                            // The context is checked again because the response arrives
                            // asynchronously, possibly after the activity has gone.
                            if (obtainContext() == null) {
                                return
                            }
                            val b = addressLeftBean as AddressLeftBean
                            // An empty list sends nothing, so the selector gets no items for that
                            // level.
                            if (b.data.size >= 1) {
                                data = ArrayList(b.data.size)
                                // At level 0 the first entry is skipped. For example, 35 entries
                                // yield 34 items taken from index 1 to 34. Deeper levels keep
                                // every entry.
                                val index = if (level == 0) 1 else 0
                                for (idx in index until b.data.size) {
                                    // Each item reads its name and adcode from b.data at its
                                    // captured idx, and returns itself as its arg.
                                    data?.add(object : ISelectAble {
                                        override fun getName(): String {
                                            return b.data[idx].name
                                        }

                                        override fun getId(): Int {
                                            return b.data[idx].adcode
                                        }

                                        override fun getArg(): Any {
                                            return this
                                        }
                                    })
                                }

                                // The level is passed along with the items so the selector can
                                // fill the matching tab.
                                receiver.send(data, level)
                            }
                        }

                        override fun onFailure(
                            throwable: Throwable,
                            errorResponse: String?
                        ) {
                            super.onFailure(throwable, errorResponse)
                            Log.e("onFailure", errorResponse ?: "")
                            // A failed request is reported as a missing network or as no server
                            // response, depending on connectivity at the time of failure.
                            if (!NetworkHelper.isNetworkAvailable(context)) {
                                onRequestFailedLoading(
                                        this@IOUApplyActivity,
                                        url,
                                        context.getString(R.string.str_no_network),
                                        false
                                )
                            } else {
                                onRequestFailedLoading(
                                        this@IOUApplyActivity,
                                        url,
                                        context.getString(R.string.str_server_no_response),
                                        false
                                )
                            }
                        }
                    })
                }
            }
        })
        //设置监听
        selector.setSelectedListener(object : SelectedListener {
            // A selection with fewer than three levels just closes the dialog and leaves the
            // earlier region untouched. With three levels, for example names A, B and C, the label
            // becomes "A B C".
            override fun onAddressSelected(list: ArrayList<ISelectAble>) {
                if (list.size < 3) {
                    dialog?.dismiss()
                    return
                }
                mProvince = list[0].name
                mCity = list[1].name
                mArea = list[2].name

                val sb = StringBuilder()
                sb.append(mProvince).append(" ").append(mCity).append(" ").append(mArea)
                tv_iou_apply_address_hint.text = sb.toString()
                dialog?.dismiss()
            }
        })

        //加载
        dialog = BottomDialog(this)
        // dialog is assigned before init and show, so later calls to this method take the reuse
        // branch at the top.
        dialog?.init(this, selector)
        dialog?.show()
    }

    /**
     * Checks the form in a fixed order and stops at the first failing field with a toast. Only
     * when every check passes does it open the phone verification dialog. The validity and photo
     * labels fail while they still show their prompt text.
     */
    private fun identityApplyInfo() {
        mName = et_iou_apply_name.text.toString()
        if (mName.isEmpty()) {
            showMsg("请输入姓名")
            return
        }
        mPhone = et_iou_apply_contacts_phone.text.toString()
        if (mPhone.isEmpty()) {
            showMsg("请输入联系人电话")
            return
        }
        mCardNumber = et_iou_apply_card_no.text.toString()
        // Only the length is checked: 17 or 19 characters are rejected, while any 18 characters
        // pass.
        if (mCardNumber.length != 18) {
            showMsg("请输入正确的证件号")
            return
        }
        mCardDate = et__iou_apply_card_date.text.toString()
        // The label starts out showing this prompt, so comparing against it detects that no date
        // has been chosen yet.
        if (mCardDate.isEmpty() || "请选择证件有效期" == mCardDate) {
            showMsg("请选择证件有效期")
            return
        }
        mCardPic = et_iou_apply_card_pic.text.toString()
        if (mCardPic.isEmpty() || "请上传身份证照片" == mCardPic) {
            showMsg("请上传身份证照片")
            return
        }
        val address = tv_iou_apply_address_hint.text
        if (address.isEmpty()) {
            showMsg("请选择地址")
            return
        }
        mAddress = et_iou_apply_address.text.toString()
        if (mAddress.isEmpty()) {
            showMsg("请输入详细地址")
            return
        }
        val isChecked = cb_iou_apply_agreement.isChecked
        if (!isChecked) {
            showMsg("请勾选入驻协议")
            return
        }

        //联系人电话验证
        identityPhone(mPhone)
    }


    /**
     * 弹出验证联系人真实性 的弹框
     */
    private fun identityPhone(phone: String) {
        // A new dialog is built on each submit, with a code length of 6. Cancel only dismisses it
        // and keeps the form as it is.
        mIdentityDialog = IdentityDialog.Builder(this)
                .setPhoneNumber(phone)
                .setCodeLength(6)
                .addDialogListener(object : IdentityDialog.DialogListener {
                    override fun onCancelClick() {
                        mIdentityDialog?.dismiss()

                    }

                    override fun onYesClick(authCode: String) {
                        requestVerifyCode(authCode)
                    }

                    // The code typed into the dialog is ignored here; the send button always
                    // requests a code for mPhone.
                    override fun onSendClick(authCode: String, view: View?) {
                        requestIdentityCode(mPhone)

                    }

                })
                .create()
        mIdentityDialog?.show()

    }

    /**
     * 获取验证码的接口
     */
    private fun requestIdentityCode(phone: String) {
        // A GET with the phone number. refreshPage shows the waiting layer, and every outcome
        // below clears it through pageLoadSucceed or pageLoadFailed.
        val params = RequestParams()
        params.put("phone", phone)
        refreshPage()
        HttpUtil.get(APPLY_PHONE_CODE, params, object : AsyncHttpResponseHandler() {
            override fun onSuccess(i: Int, s: String) {
                super.onSuccess(i, s)
                if (s.isEmpty()) {
                    pageLoadFailed(getString(R.string.str_data_null))
                } else {
                    //解析数据
                    val yzmbean = try { Gson().fromJson(s, LoginYZMBean::class.java) } catch (e: JsonParseException) { null }
                    if (yzmbean == null) {
                        pageLoadFailed(getErrorMsg(s))
                        return
                    }
                    if (yzmbean.code != 0) {
                        this@IOUApplyActivity.pageLoadFailed(yzmbean.msg)
                        return
                    }
                    pageLoadSucceed()
                    mPhoneCode = yzmbean.data
                    showMsg(yzmbean.msg)
                }
            }

            override fun onFailure(
                throwable: Throwable,
                errorResponse: String?
            ) {
                super.onFailure(throwable, errorResponse)
                pageLoadFailed(getString(R.string.str_server_no_response))
            }
        })
    }

    /**
     * 检测输入的验证码正确与否
     * 验证码输入正确后 才向下进行
     */
    private fun requestVerifyCode(code: String) {
        // Posts the typed code with mPhone. Only a zero code dismisses the dialog and moves on to
        // submission; any failure leaves the dialog open so the user can try again.
        val params = RequestParams()
        params.put("code", code)
        params.put("phone", mPhone)
        refreshPage()
        HttpUtil.post(APPLY_PHONE_CODE_CHECK, params, object : AsyncHttpResponseHandler() {
            override fun onSuccess(i: Int, s: String) {
                super.onSuccess(i, s)
                Log.e("checkCode", s)
                if (s.isEmpty()) {
                    pageLoadFailed(getString(R.string.str_data_null))
                } else {
                    //解析数据
                    val yzmbean = try { Gson().fromJson(s, IOUApplyModel::class.java) } catch (e: JsonParseException) { null }
                    if (yzmbean == null) {
                        pageLoadFailed(getErrorMsg(s))
                        return
                    }
                    if (yzmbean.code != 0) {
                        this@IOUApplyActivity.pageLoadFailed(yzmbean.msg)
                        return
                    }
                    //验证成功后，发送数据
                    mIdentityDialog?.dismiss()
                    // The waiting layer shown by refreshPage stays up here, because passPhoneCode
                    // does not show its own and its callbacks dismiss it.
                    passPhoneCode()
                }
            }

            override fun onFailure(
                throwable: Throwable,
                errorResponse: String?
            ) {
                super.onFailure(throwable, errorResponse)
                pageLoadFailed(getString(R.string.str_server_no_response))
            }
        })
    }

    //最后提交时用的数据
    private fun passPhoneCode() {
        // Assembles every collected field plus the stored token, which defaults to an empty string
        // when none is saved. The file names go out as null if no photo broadcast was received.
        val params = RequestParams()
        params.put("realName", mName)
        params.put("idCardImgBack", fileNameBa)
        params.put("idCardImgHand", fileNameHo)
        params.put("idCardImg", fileNameFr)
        params.put("idCard", mCardNumber)
        params.put("idCardTime", mCardDate)
        params.put("phone", mPhone)
        params.put("detailedAddress", mAddress)
        params.put("province", mProvince)
        params.put("city", mCity)
        params.put("area", mArea)
        params.put("token", SharedPreferencesUtils.getParam(this, "token", "")!!.toString())
        HttpUtil.post(APPLY_REQUEST_INFO, params, object : AsyncHttpResponseHandler() {
            override fun onSuccess(i: Int, s: String) {
                super.onSuccess(i, s)
                Log.e("apply", s)
                if (s.isEmpty()) {
                    pageLoadFailed(getString(R.string.str_data_null))
                } else {
                    //解析数据
                    val yzmbean = try { Gson().fromJson(s, IOUApplyModel::class.java) } catch (e: JsonParseException) { null }
                    if (yzmbean == null) {
                        pageLoadFailed(getErrorMsg(s))
                        return
                    }
                    // A non-zero code still opens the status page. A message containing the
                    // in-progress wording uses status 3; any other failure uses status 5. Both
                    // pass an empty message.
                    if (yzmbean.code != 0) {
                        this@IOUApplyActivity.pageLoadFailed(yzmbean.msg)
                        if (yzmbean.msg.contains("申请中")) {
                            startActivity(Intent(this@IOUApplyActivity, RuZhuVerifyActivity::class.java)
                                    .putExtra("vertifyStatus", 3).putExtra("vertifyMsg", ""))
                        } else {
                            startActivity(Intent(this@IOUApplyActivity, RuZhuVerifyActivity::class.java)
                                    .putExtra("vertifyStatus", 5).putExtra("vertifyMsg", ""))
                        }
                        return
                    }
                    // On success the status page opens with status 3 and the server's message. It
                    // differs from the in-progress failure only in carrying that message.
                    pageLoadSucceed()
                    //提交成功
                    showMsg(yzmbean.msg)
                    startActivity(Intent(this@IOUApplyActivity, RuZhuVerifyActivity::class.java)
                            .putExtra("vertifyStatus", 3).putExtra("vertifyMsg", yzmbean.msg))

                }
            }

            override fun onFailure(
                throwable: Throwable,
                errorResponse: String?
            ) {
                super.onFailure(throwable, errorResponse)
                pageLoadFailed(getString(R.string.str_server_no_response))
            }
        })
    }


    /**
     * 展示协议dialog
     */
    fun showAgreementDialog(agreementModelList: List<AgreementDialog.AgreementModel.Data>) {
        // pos indexes into agreementModelList; the chosen entry's title and agreementContent are
        // passed to WebActivity as its title and URL extras.
        val agreementDialog = AgreementDialog.Builder(this)
                .setAgreementList(agreementModelList)
                .addDialogListener(object : AgreementDialog.DialogListener {
                    override fun onAgreementClick(pos: Int, v: View) {
                        val context: Context = this@IOUApplyActivity
                        if (!NetworkHelper.isNetworkAvailable(context)) {
                            ToastHelper.showNoNetwork(context)
                        } else {
                            AnkoInternals.internalStartActivity(context, WebActivity::class.java, arrayOf(
                                    WebActivity.AGREEMENT_TITLE to agreementModelList[pos].title,
                                    WebActivity.AGREEMENT_URL to agreementModelList[pos].agreementContent
                            ))
                        }
                    }

                })
                .create()
        agreementDialog.show()
    }

    /**
     * Routes failures reported by the base class to pageLoadFailed so the waiting layer is
     * dismissed.
     */
    override fun onRequestFailed(url: String, errorResponse: String?, code: Int) {
        pageLoadFailed(errorResponse)
    }

    private fun showDismissDia() {
        // The dialog cannot be cancelled, so the user must choose: the positive button keeps
        // editing, and the negative button closes the page and discards input.
        AlertDialog.Builder(this@IOUApplyActivity)
                .setTitle("提示")
                .setMessage("是否放弃编辑的内容")
                .setPositiveButton("继续编辑") { dialog:DialogInterface,which:Int->
                    dialog.dismiss()
                }
                .setNegativeButton("放弃") { dialog:DialogInterface,which:Int ->
                    dialog.dismiss()
                    finish()
                }.setCancelable(false).create().show()
    }

    override fun onResume() {
        super.onResume()

        // The previous receiver is unregistered before a new one is made, so repeated resumes
        // leave only one registered. Nothing unregisters it on pause, so broadcasts are also
        // received while another page is in front.
        broadcastManager = LocalBroadcastManager.getInstance(this)
        if (::mItemViewListClickReceiver.isInitialized) {
            //再次进入页面时先注销上一次注册的接收器
            broadcastManager.unregisterReceiver(mItemViewListClickReceiver)
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.intent.action.CART_BROADCAST")
        mItemViewListClickReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                mType = intent.getStringExtra("PersonType")
                if ("1" == mType) {
                    val yongjiu = intent.getStringExtra("yongjiu")
                    mCardDate = intent.getStringExtra("youxiaoqi")
                    CompangIdenType = intent.getStringExtra("CompangIdenType")
                    // Without braces, this if and the if/else below are separate statements.
                    // Yongjiu "0" with an empty date resets the label to its gray prompt. Yongjiu
                    // "1" shows the permanent wording. Otherwise a non-empty date is shown in dark
                    // text. Each branch applies only when CompangIdenType is "2".
                    if ("0" == yongjiu && "" == mCardDate)
                        if ("2" == CompangIdenType) {
                            et__iou_apply_card_date.text = "请选择证件有效期"
                            et__iou_apply_card_date.setTextColor(Color.parseColor("#999999"))
                        }
                    if ("1" == yongjiu) {
                        if ("2" == CompangIdenType) {
                            et__iou_apply_card_date.text = "永久有效"
                            et__iou_apply_card_date.setTextColor(Color.parseColor("#454545"))
                        }
                    } else if ("" != mCardDate)
                        if ("2" == CompangIdenType) {
                            et__iou_apply_card_date.text = mCardDate
                            et__iou_apply_card_date.setTextColor(Color.parseColor("#454545"))
                        }

                } else if ("2" == mType) {
                    // The file names are overwritten on every photo broadcast, whatever its
                    // status. Any status other than the success wording puts back the prompt,
                    // which identityApplyInfo then rejects.
                    qiniusecc = intent.getStringExtra("qiniusecc")
                    fileNameFr = intent.getStringExtra("fileNameFr")
                    fileNameBa = intent.getStringExtra("fileNameBa")
                    fileNameHo = intent.getStringExtra("fileNameHo")
                    if ("上传成功" == qiniusecc) {
                        et_iou_apply_card_pic.text = "上传成功"
                        et_iou_apply_card_pic.setTextColor(Color.parseColor("#454545"))
                    } else {
                        et_iou_apply_card_pic.text = "请上传身份证照片"
                        et_iou_apply_card_pic.setTextColor(Color.parseColor("#999999"))
                    }
                }

            }

        }
        broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter)
    }

    /**
     * Unregistering here depends on the lateinit fields set in onResume.
     */
    override fun onDestroy() {
        super.onDestroy()
        broadcastManager.unregisterReceiver(mItemViewListClickReceiver)
    }

    //用户协议
    private fun requestAgreements() {
        // The pairs array is empty, so the request carries no parameters. This method uses the
        // reslib WaitingLayerUtils, not the one used by refreshPage, and dismisses it directly
        // only on 500 and on success.
        val pairs: Array<Pair<String, String>> = arrayOf()
        val context = obtainContext()
        if (context != null) {
            com.quaritix.reslib.utils.WaitingLayerUtils.waitingShow(context)
            val params = RequestParams()
            for (item in pairs) {
                params.put(item.first, item.second)
            }
            // The activity is kept in api because inside the handler object, this refers to the
            // handler.
            val api = this
            val url = "/whitebaruser/getWhiteBarAgreementContent"
            HttpUtil.get(REQUEST_HOST + url, params, object : AsyncHttpResponseHandler() {
                override fun onSuccess(i: Int, s: String?) {
                    super.onSuccess(i, s)
                    //解析数据
                    if (s.isNullOrEmpty()) {
                        onRequestFailedLoading(
                                api,
                                url,
                                context.getString(R.string.str_data_null),
                                true
                        )
                        return
                    }
                    Log.e(url, s)
                    cacheAPI(this, url, s)
                    val responseModel = try { Gson().fromJson(s, ResponseModel::class.java) } catch (e: JsonParseException) { null }
                    val agreementModel = try { Gson().fromJson(s, AgreementDialog.AgreementModel::class.java) } catch (e: JsonParseException) { null }

                    if (responseModel == null) {
                        onRequestFailedLoading(
                                api,
                                url,
                                context.getString(R.string.str_data_error) + s,
                                true
                        )
                        return
                    }
                    if (responseModel.code == 401) {
                        if (obtainContext() == null) {
                            return
                        }
                        onRequestFailedLoading(
                                api,
                                url,
                                responseModel.msg,
                                true,
                                responseModel.code
                        )
                        onTokenLose()
                        return
                    }
                    if (responseModel.code == 500) {
                        if (obtainContext() == null) {
                            return
                        }
                        com.quaritix.reslib.utils.WaitingLayerUtils.waitingDismiss()
                        on500Error(url, responseModel.msg, -1)
                        return
                    }
                    if (responseModel.code != 0) {
                        onRequestFailedLoading(
                                api,
                                url,
                                responseModel.msg,
                                true,
                                responseModel.code
                        )
                        return
                    }
                    if (obtainContext() == null) {
                        return
                    }
                    com.quaritix.reslib.utils.WaitingLayerUtils.waitingDismiss()
                    // If the body has no agreement data, no dialog is shown, but the waiting layer
                    // has already been dismissed.
                    agreementModel?.data?.toList()?.let { showAgreementDialog(it) }
                }

                override fun onFailure(
                    throwable: Throwable,
                    errorResponse: String?
                ) {
                    super.onFailure(throwable, errorResponse)
                    Log.e("onFailure", errorResponse ?: "")
                    if (!NetworkHelper.isNetworkAvailable(context)) {
                        onRequestFailedLoading(
                                api,
                                url,
                                context.getString(R.string.str_no_network),
                                true
                        )
                    } else {
                        onRequestFailedLoading(
                                api,
                                url,
                                context.getString(R.string.str_server_no_response),
                                true
                        )
                    }
                }
            })
        }
    }

}

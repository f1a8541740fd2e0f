/*
 * Runs the personal merchant application form, and on submit either posts the filled-in fields to
 * /admart/apply or, when checkbox_person_2 is ticked, opens the cashier screen with a fixed
 * amount. The business address comes from a three-level picker that loads each level from
 * /gaodeaddresscode/getCityList. The ID validity and ID-photo fields are not filled by results
 * returned to this activity. They are filled by a local broadcast receiver that is registered in
 * onResume and read by submit and goToAdmartApply. Back presses and both back buttons ask for
 * confirmation before the activity finishes.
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
import com.quaritix.gph.utils.TakePictureManager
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
import com.quaritix.reslib.widget.selector.view.SelectedListener
import com.quaritix.reslib.widget.selector.view.Selector
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams

import java.util.Objects

import kotlinx.android.synthetic.main.personal_identification.*

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

class PersonalIdentificationActivity : BaseActivity() {

    private var takePictureManager: TakePictureManager? = null
    /**
     * Built on the first picker open and reused afterwards, so a later tap shows the same Selector
     * again instead of reloading from the province level.
     */
    private var dialog: BottomDialog? = null
    /**
     * Replaced with a new list on every successful city-list response, so it only ever holds the
     * most recently loaded level.
     */
    var data: ArrayList<ISelectAble>? = null
    /**
     * Last PersonType value from the broadcast; it only decides which fields the receiver updates.
     */
    private var type: String? = null
    private var youjiu: String? = null
    private var youxiaoqi: String? = null
    /**
     * Assigned in onResume; onDestroy assumes both this and broadcastManager have been set.
     */
    private var mItemViewListClickReceiver: BroadcastReceiver? = null
    private var broadcastManager: LocalBroadcastManager? = null
    private var qiniusecc: String? = null
    /**
     * File names from a type "2" broadcast, sent as idCardImg and idCardImgBack; sent as empty
     * strings if no such broadcast arrived.
     */
    private var fileNameFr: String? = null
    private var fileNameBa: String? = null
    /**
     * Sent unchanged as the "money" extra to the cashier screen; nothing in this activity changes
     * it.
     */
    private var mMoney: String = "1.00"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.quaritix.gph.R.layout.personal_identification)
        BaseApplication.getInstance().addActivity(this)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)
        // Must follow setContentView, because the synthetic view references used by the listeners
        // need the inflated layout.
        initListener()

    }
    private fun initListener() {
        iv_tijiao.onClick {
            submit()
        }

        rl_top_2.onClick {
            showAddressPickerPop()
        }

        // Unlike the ID-photo row below, this one checks the network before opening the next
        // screen.
        rl_6.onClick {
            if (!NetworkHelper.isNetworkAvailable(this@PersonalIdentificationActivity)) {
                ToastHelper.showNoNetwork(this@PersonalIdentificationActivity)
            } else {
                val intent = Intent(this@PersonalIdentificationActivity, LicenceDurationActivity::class.java)
                intent.putExtra("CompangIden", "0")
                // Nothing is read back from that screen here; et_input_id_time changes only
                // through the broadcast receiver.
                startActivity(intent)
            }
        }

        et_input_id_pic.onClick {
            val intent = Intent(this@PersonalIdentificationActivity, IdentificationCardActivity::class.java)
            startActivity(intent)
        }

        iv_back.onClick {
            showDismissDia()
        }

        iv_person_back.onClick {
            showDismissDia()
        }

        ruzhu_protocol.onClick{
            requestAgreements()
        }

        // setFlags replaces the whole flag set, so the text paint keeps only the underline flag.
        ruzhu_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
    }

    /**
     * Base-class request failures are reported by showing the message.
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        showMsg(msg)
    }

    /**
     * Two modes chosen by checkbox_person_2. Unticked, it validates the form and applies. Ticked,
     * it skips every field check and goes to payment.
     */
    private fun submit() {
        // Checks run in order and only the first failing one shows a message. For example, with
        // both shop name and name empty, only the shop-name prompt appears.
        if (!checkbox_person_2.isChecked) {
            if (et_input_shopname.text.toString().length == 0) {
                showMsg("请输入店铺名称")
            }else if(et_input_jy_addre.text.toString().length==0){
                showMsg("请选择经营地址")
            }else if (et_input_name.text.toString().length == 0) {
                showMsg("请输入姓名")
            }else if (et_input_phone.text.toString().length == 0) {
                showMsg("请输入联系方式")
            }else if (et_input_id_time.text.toString().length == 0 || et_input_id_time.text.toString() == "请选择证件有效期") {
                showMsg("请选择证件有效期")
            }else if (et_input_id_pic.text.toString().length == 0 || et_input_id_pic.text.toString() == "请上传身份证照片") {
                showMsg("请上传身份证照片")
            }else if (et_input_id.text.toString().length != 18) {
                showMsg("请输入正确的身份证号")
            }else if(!checkbox_person.isChecked){
                showMsg("请勾选入驻协议")
            }else if(et_input_shopname.text.toString().length>0&&et_input_jy_addre.text.toString().length>0&&
                    et_input_name.text.toString().length>0&&et_input_phone.text.toString().length>0&&
                    et_input_id_time.text.toString().length>0&&et_input_id_pic.text.toString().length>0&&
                    et_input_id.text.toString().length==18&&checkbox_person.isChecked){
                // This branch is reached only after every earlier check has passed. Its condition
                // restates those checks, so in practice it always calls the apply request.
                goToAdmartApply()
            }

        } else {
            if (!NetworkHelper.isNetworkAvailable(this)) {
                ToastHelper.showNoNetwork(this)
            } else {
                val intent = Intent(this@PersonalIdentificationActivity, CashierActivity::class.java)
                // attach 1 and an empty orderId are passed with mMoney. No form data goes to the
                // cashier.
                intent.putExtra("attach", 1)
                intent.putExtra("orderId", "")
                intent.putExtra("money", mMoney)
                startActivity(intent)
            }
        }
    }

    /**显示入驻协议 */
    private fun showAgreementDialog(agreementModelList: MutableList<AgreementDialog.AgreementModel.Data>) {
        AgreementDialog.Builder(this)
                .setAgreementList(agreementModelList)
                .addDialogListener(object : AgreementDialog.DialogListener {
                    // pos indexes agreementModelList, and that entry's agreementContent is passed
                    // to WebActivity as the page URL.
                    override fun onAgreementClick(pos:Int,v: View) {
                        if (!NetworkHelper.isNetworkAvailable(this@PersonalIdentificationActivity)) {
                            ToastHelper.showNoNetwork(this@PersonalIdentificationActivity)
                        } else {
                            AnkoInternals.internalStartActivity(this@PersonalIdentificationActivity, WebActivity::class.java,
                                    arrayOf(WebActivity.AGREEMENT_TITLE to "入驻协议", WebActivity.AGREEMENT_URL to agreementModelList[pos].agreementContent))
                        }
                    }
                })
                .create()
                .show()
    }

    /**
     * Makes no request. It builds a one-entry list from a default-constructed Data and shows it.
     */
    private fun requestAgreements() {
        val model=ArrayList<AgreementDialog.AgreementModel.Data>()
        model.add(AgreementDialog.AgreementModel.Data())
        showAgreementDialog(model)
    }

    /**
     * The left button finishes the activity and loses all entered data. The right button has no
     * action attached here.
     */
    private fun showDismissDia() {
        HintDialog.Builder(this)
                .addTitle("提示")
                .addContent("是否放弃编辑的内容")
                .addLeftButton("放弃") {
                    finish()
                }
                .addRightButton("继续编辑")
                .show()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // super is skipped for the back key, so the default back handling does not run and the
        // activity stays open until the dialog's discard button is used.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDismissDia()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Builds the apply request from the form, shows the waiting layer, and on a code-0 reply opens
     * RuZhuVerifyActivity without finishing this one.
     */
    private fun goToAdmartApply()
    {
        // The picker writes names each followed by a space. "P C D " splits to ["P","C","D",""],
        // and dropLastWhile removes the trailing empty entry, leaving the province, city and area
        // used below.
        val addrStr=et_input_jy_addre.text.toString().split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val params= arrayOf<Pair<String, String>>(
                "token"               to Objects.requireNonNull(SharedPreferencesUtils.getParam(this, "token", "")).toString(),
                "martName"            to et_input_shopname.text.toString(),
                "type"                to "1",
                "realName"            to et_input_name.text.toString(),
                "idCardImgBack"       to (fileNameBa ?: ""),
                "idCardImg"           to (fileNameFr ?: ""),
                "idCard"              to et_input_id.text.toString(),
                "idCardTime"          to et_input_id_time.text.toString(),
                "contact"             to et_input_phone.text.toString(),
                "businessScope"       to tv_top_4.text.toString(),
                "detailedAddress"     to tv_top_3.text.toString(),
                "province"            to addrStr[0],
                "city"                to addrStr[1],
                "area"                to addrStr[2]
        )
        // If no context is available, nothing is sent and no waiting layer is shown.
        obtainContext()?.let { context ->
            WaitingLayerUtils.waitingShow(context)
            val requestParams = RequestParams()
            for (pair in params) {
                requestParams.put(pair.first, pair.second)
            }
            HttpUtil.post(REQUEST_HOST + "/admart/apply", requestParams, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, content: String?) {
                    super.onSuccess(statusCode, content)
                    // An empty or missing body is treated as a failure with the data-null message.
                    if (content.isNullOrEmpty()) {
                        onRequestFailedLoading(this@PersonalIdentificationActivity, "/admart/apply", context.getString(R.string.str_data_null), true)
                        return
                    }
                    Log.e("/admart/apply", content)
                    cacheAPI(this, "/admart/apply", content)
                    // The body is parsed twice. ResponseModel supplies code and msg for the
                    // checks, and LoginYZMBean supplies the msg shown on success.
                    val responseModel = Gson().fromJson(content, ResponseModel::class.java)
                    val bean = Gson().fromJson(content, LoginYZMBean::class.java)
                    if (responseModel == null) {
                        onRequestFailedLoading(this@PersonalIdentificationActivity, "/admart/apply", context.getString(R.string.str_data_error) + content, true)
                        return
                    }
                    // 401 reports the failure and then calls onTokenLose.
                    if (responseModel.code == 401) {
                        obtainContext() ?: return
                        onRequestFailedLoading(this@PersonalIdentificationActivity, "/admart/apply", responseModel.msg, true, responseModel.code)
                        onTokenLose()
                        return
                    }
                    // Only this branch dismisses the waiting layer itself before reporting. The
                    // others leave that to onRequestFailedLoading.
                    if (responseModel.code == 500) {
                        obtainContext() ?: return
                        WaitingLayerUtils.waitingDismiss()
                        on500Error("/admart/apply", responseModel.msg, -1)
                        return
                    }
                    if (responseModel.code != 0) {
                        onRequestFailedLoading(this@PersonalIdentificationActivity, "/admart/apply", responseModel.msg, true, responseModel.code)
                        return
                    }
                    // The activity may have gone away while the request was in flight, so the
                    // context is checked again before any UI work.
                    if (obtainContext() == null) return
                    WaitingLayerUtils.waitingDismiss()

                    showMsg(bean.msg)

                    var intent = Intent(this@PersonalIdentificationActivity, RuZhuVerifyActivity::class.java)
                    // Status 0 and an empty message are passed as fixed values.
                    intent.putExtra("vertifyStatus",0)
                    intent.putExtra("vertifyMsg","")
                    startActivity(intent)


                }

                override fun onFailure(throwable: Throwable, content: String?) {
                    super.onFailure(throwable, content)
                    // The message is chosen by the network state at the moment of failure: the
                    // no-network text if offline, otherwise the server-no-response text.
                    if (!NetworkHelper.isNetworkAvailable(context)) {
                        onRequestFailedLoading(this@PersonalIdentificationActivity, "/admart/apply", context.getString(R.string.str_no_network), true)
                    } else
                        onRequestFailedLoading(this@PersonalIdentificationActivity, "/admart/apply", context.getString(R.string.str_server_no_response), true)
                }
            })
        }
    }



    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Both permission and activity results are forwarded to takePictureManager, which this
        // class never assigns.
        takePictureManager!!.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        takePictureManager!!.attachToActivityForResult(requestCode, resultCode, data)
    }

    private fun showAddressPickerPop() {
        if (dialog != null) {
            dialog!!.show()
            return
        }
        // Depth 3 gives province, city and district levels.
        val selector = Selector(this, 3)
        selector.setDataProvider(object : DataProvider {
            override fun provideData(currentDeep: Int, preId: Int, receiver: DataProvider.DataReceiver) {
                // Each level's data request is sent to setDataProvider, which answers
                // asynchronously through receiver.
                setDataProvider(currentDeep, preId, receiver)
            }
        })
        selector.setSelectedListener(object : SelectedListener {
            override fun onAddressSelected(list: java.util.ArrayList<ISelectAble>) {
                // A selection with fewer than three levels closes the picker and leaves the
                // address field unchanged.
                if (list.size < 3) {
                    dialog!!.dismiss()
                    return
                }
                var address = ""
                for (able in list) {
                    // Each name is followed by a space, so three names give "P C D " with a
                    // trailing space. goToAdmartApply relies on this format when it splits the
                    // text.
                    address = address + able.getName() + " "

                }
                et_input_jy_addre.text = address
                if (dialog != null) {
                    dialog!!.dismiss()
                }
            }

        })
        // dialog is assigned before any selection can happen, which is why the listener above can
        // use dialog!!.
        dialog = BottomDialog(this)
        dialog!!.init(this, selector)
        dialog!!.show()
    }

    /**
     * Supplies one picker level. The top level asks by arealevel=1, and deeper levels ask by
     * adcode=preId, the id of the item picked one level up.
     */
    private fun setDataProvider(currentDeep: Int, preId: Int, receiver: DataProvider.DataReceiver) {
        val params = arrayOf(
                if (currentDeep == 0)
                    "arealevel" to "1"
                else
                    "adcode" to preId.toString()//省市id
        )

        obtainContext()?.let { context ->
            val requestParams = RequestParams()
            for (pair in params) {
                requestParams.put(pair.first, pair.second)
            }
            HttpUtil.get(REQUEST_HOST + "/gaodeaddresscode/getCityList", requestParams, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, content: String?) {
                    super.onSuccess(statusCode, content)
                    // Unlike the apply request, failures here pass false as the last argument, and
                    // no waiting layer was shown for this request.
                    if (content.isNullOrEmpty()) {
                        onRequestFailedLoading(this@PersonalIdentificationActivity, "/gaodeaddresscode/getCityList", context.getString(R.string.str_data_null), false)
                        return
                    }
                    Log.e("/gaodeaddresscode/getCityList", content)
                    cacheAPI(this, "/gaodeaddresscode/getCityList", content)
                    val responseModel = Gson().fromJson(content, ResponseModel::class.java)
                    val bean = Gson().fromJson(content, AddressLeftBean::class.java)
                    if (responseModel == null) {
                        onRequestFailedLoading(this@PersonalIdentificationActivity, "/gaodeaddresscode/getCityList", context.getString(R.string.str_data_error) + content, false)
                        return
                    }
                    if (responseModel.code == 401) {
                        obtainContext() ?: return
                        onRequestFailedLoading(this@PersonalIdentificationActivity, "/gaodeaddresscode/getCityList", responseModel.msg, false, responseModel.code)
                        onTokenLose()
                        return
                    }
                    if (responseModel.code == 500) {
                        obtainContext() ?: return
                        on500Error("/gaodeaddresscode/getCityList", responseModel.msg, -1)
                        return
                    }
                    if (responseModel.code != 0) {
                        onRequestFailedLoading(this@PersonalIdentificationActivity, "/gaodeaddresscode/getCityList", responseModel.msg, false, responseModel.code)
                        return
                    }
                    if (obtainContext() == null) return
                    // An empty list returns without calling receiver.send, so the picker gets no
                    // data for that level.
                    if (bean.data.size < 1) {
                        return
                    }
                    data = ArrayList()
                    if (currentDeep == 0) {
                        // The top level starts at index 1 and drops the first entry. For example,
                        // 35 entries give 34 provinces. Deeper levels keep every entry from index
                        // 0.
                        for (i in 1 until bean.data.size) {
                            // Each item captures its own index and reads its name and adcode from
                            // bean on demand.
                            val index = i
                            data!!.add(object : ISelectAble {
                                override fun getName(): String {
                                    return bean.data[index].name
                                }

                                override fun getArg(): Any {
                                    // The item returns itself as its argument.
                                    return this
                                }

                                // The adcode returned here becomes preId for the next level's
                                // request.
                                override fun getId(): Int {
                                    return bean.data[index].adcode
                                }
                            })
                        }
                        receiver.send(data, currentDeep)
                    } else {
                        for (i in 0 until bean.data.size) {
                            val index = i
                            data!!.add(object : ISelectAble {
                                override fun getName(): String {
                                    return bean.data[index].name
                                }

                                override fun getArg(): Any {
                                    return this
                                }

                                override fun getId(): Int {
                                    return bean.data[index].adcode
                                }
                            })
                        }
                        receiver.send(data, currentDeep)
                    }
                }

                override fun onFailure(throwable: Throwable, content: String?) {
                    super.onFailure(throwable, content)
                    // The failure body is logged, or an empty string if there is none.
                    Log.e("onFailure", content ?: "")
                    if (!NetworkHelper.isNetworkAvailable(context)) {
                        onRequestFailedLoading(this@PersonalIdentificationActivity, "/gaodeaddresscode/getCityList", context.getString(R.string.str_no_network), false)
                    } else
                        onRequestFailedLoading(this@PersonalIdentificationActivity, "/gaodeaddresscode/getCityList", context.getString(R.string.str_server_no_response), false)
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        broadcastManager=LocalBroadcastManager.getInstance(this@PersonalIdentificationActivity)
        val filter= IntentFilter()
        // Only broadcasts with this action string reach the receiver.
        filter.addAction("android.intent.action.CART_BROADCAST")
        mItemViewListClickReceiver?.let { broadcastManager!!.unregisterReceiver(it) }

        // A new receiver is built and registered on every resume, in place of the earlier one. PersonType "1" carries the ID
        // validity (yongjiu, youxiaoqi). "2" carries the upload result and the two file names. Any
        // other value is ignored.
        mItemViewListClickReceiver=object :BroadcastReceiver(){
            override fun onReceive(context: Context, intent: Intent) {
                type = intent.getStringExtra("PersonType")
                if ("1" == type) {
                    youjiu = intent.getStringExtra("yongjiu")
                    youxiaoqi = intent.getStringExtra("youxiaoqi")
                    // youjiu "0" with an empty date restores the grey placeholder, which submit
                    // then rejects.
                    if ("0" == youjiu && "" == youxiaoqi) {
                        et_input_id_time.text = "请选择证件有效期"
                        et_input_id_time.setTextColor(Color.parseColor("#999999"))
                    } else if ("1" == youjiu) {
                        et_input_id_time.text = "永久有效"
                        et_input_id_time.setTextColor(Color.parseColor("#454545"))
                    } else if ("" != youxiaoqi) {
                        et_input_id_time.text = youxiaoqi
                        et_input_id_time.setTextColor(Color.parseColor("#454545"))
                    }
                } else if ("2" == type) {
                    // All three values are overwritten by every type "2" broadcast, even when the
                    // upload message is not the success text.
                    qiniusecc = intent.getStringExtra("qiniusecc")
                    fileNameFr=intent.getStringExtra("fileNameFr")
                    fileNameBa=intent.getStringExtra("fileNameBa")
                    // Only the exact success text marks the field as uploaded. Any other value
                    // restores the placeholder, which submit rejects.
                    if ("上传成功" == qiniusecc) {
                        et_input_id_pic.text = "上传成功"
                        et_input_id_pic.setTextColor(Color.parseColor("#454545"))
                    } else {
                        et_input_id_pic.text = "请上传身份证照片"
                        et_input_id_pic.setTextColor(Color.parseColor("#999999"))
                    }
                }
            }
        }
        // The receiver is unregistered only in onDestroy, not on pause. It therefore still updates
        // these fields while LicenceDurationActivity or IdentificationCardActivity is in front.
        broadcastManager!!.registerReceiver(mItemViewListClickReceiver!!, filter)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the receiver from the last onResume. Any earlier receivers were already
        // removed there.
        broadcastManager!!.unregisterReceiver(mItemViewListClickReceiver!!)
    }
}

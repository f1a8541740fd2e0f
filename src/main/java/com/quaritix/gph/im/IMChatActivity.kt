/*
 * Opens a one-to-one chat screen and works out who the other party is from the intent extras. A
 * masterId starts a POST lookup of that master's chat user. A martId starts a mart lookup instead.
 * With neither, a ChatInfo passed in the intent is used directly. A successful lookup goes through
 * a bindView overload into initChat, which sets up cl_im_chat. A flag stored under
 * PERMISSIONS_DENIED decides whether media permissions are requested each time the screen opens.
 */
package com.quaritix.gph.im

import android.Manifest
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.model.MartInfoModel
import com.quaritix.gph.model.MasterInfoModel
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.gph.utils.SystemHelper
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.quaritix.reslib.widget.HintDialog
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import kotlinx.android.synthetic.main.activity_im_chat.*
import org.jetbrains.anko.backgroundColor

class IMChatActivity: BaseActivity() {

    /**
     * An empty string means "not supplied"; onCreate checks these for emptiness to choose which
     * route to take.
     */
    private var mMartId = ""
    private var mMasterId = ""
    /**
     * This is filled only from the intent, and it becomes the chat title on the master route.
     */
    private var mMasterName = ""

    /**
     * This is assigned only in initChat, so reading it before a chat is bound throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mTitleBar: TitleBarLayout

    companion object {
        const val REQUEST_PERMISSIONS: Int = 0x0101
        /**
         * This is the preference key for the permission flag: "0" means ask on open, and "1" means
         * the user chose close in a permission dialog.
         */
        const val PERMISSIONS_DENIED: String = "IMChatPermissionsDenied"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_im_chat)

        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)

        // The default "0" makes the first launch ask for permissions. toString is needed because
        // getParam's result is compared as a string.
        if (SharedPreferencesUtils.getParam(this, PERMISSIONS_DENIED, "0").toString() == "0") {
            requestSplashPermissions()
        }

        // The elvis operator keeps the empty default when the extra is absent.
        mMartId = intent.getStringExtra("martId") ?: mMartId
        mMasterId = intent.getStringExtra("masterId") ?: mMasterId
        // masterId wins: if both ids are supplied, only the master lookup runs and martId is
        // ignored.
        if (mMasterId.isNotEmpty()) {
            mMasterName = intent.getStringExtra("masterName") ?: mMasterName
            requestMasterInfoAPI(mMasterId)
        } else if (mMartId.isEmpty()) {
            // The nullable cast turns a missing extra into null, which is handled below, instead
            // of throwing.
            val chatInfo = intent.getSerializableExtra(Constants.CHAT_INFO) as ChatInfo?
            if (chatInfo == null) {
                showMsg("聊天拉取失败")
                finish()
            } else {
                initChat(chatInfo)
            }
        } else {
            requestMartInfoAPI(mMartId)
        }
    }

    /**
     * 请求所有权限
     */
    private fun requestSplashPermissions() {
        // Asks for storage read/write, audio recording and camera in one request. The denied
        // dialog's right button calls this again.
        requestGPHPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA), REQUEST_PERMISSIONS)
    }

    /**
     * Resets the flag to "0" so later opens keep checking permissions.
     */
    override fun onRequestPermissionsGranted(requestCode: Int) {
        SharedPreferencesUtils.setParam(this, PERMISSIONS_DENIED, "0")
    }

    /**
     * The left button stores "1", which stops onCreate from requesting again. The right button
     * re-requests at once. Dismissing the dialog by outside touch or back stores nothing, so the
     * next open asks again.
     */
    override fun onRequestPermissionsDenied(requestCode: Int, permissions: MutableList<String>) {
        HintDialog.Builder(this)
                .addTitle("提示")
                .addContent("发送语音消息、图片消息、拍照消息需要这些权限。关闭后需要手动设置才能开启。")
                .addCanceledOnTouchOutside(true)
                .addCancelable(true)
                .addLeftButton("关闭") {
                    SharedPreferencesUtils.setParam(this, PERMISSIONS_DENIED, "1")
                }
                .addRightButton("开启") {
                    requestSplashPermissions()
                }.show()
    }

    /**
     * This is the same dialog as the denied case, except the right button opens the system
     * permission settings instead of re-requesting.
     */
    override fun onRequestPermissionsReject(requestCode: Int, permissions: MutableList<String>) {
        HintDialog.Builder(this)
                .addTitle("提示")
                .addContent("发送语音消息、图片消息、拍照消息需要这些权限。关闭后需要手动设置才能开启。")
                .addCanceledOnTouchOutside(true)
                .addCancelable(true)
                .addLeftButton("关闭") {
                    SharedPreferencesUtils.setParam(this, PERMISSIONS_DENIED, "1")
                }
                .addRightButton("开启") {
                    SystemHelper.gotoPermissionSettings(this)
                }.show()
    }

    /**
     * Builds a C2C ChatInfo from the mart response. If data is null, both the name and the id are
     * set to null.
     */
    private fun bindView(martInfoModel: MartInfoModel) {
        val chatInfo = ChatInfo()
        chatInfo.chatName = martInfoModel.data?.martName
        chatInfo.id = martInfoModel.data?.martUserID
        chatInfo.type = TIMConversationType.C2C
        initChat(chatInfo)
    }

    /**
     * The title comes from the intent's masterName, not the response; only the user id is read
     * from masterInfoModel.
     */
    private fun bindView(masterInfoModel: MasterInfoModel) {
        val chatInfo = ChatInfo()
        chatInfo.chatName = mMasterName
        chatInfo.id = masterInfoModel.data?.masterUserID
        chatInfo.type = TIMConversationType.C2C
        initChat(chatInfo)
    }

    /**
     * Configures the chat panel that every successful route ends in: default setup first, then the
     * partner, then title bar, message list and input customisation.
     */
    private fun initChat(chatInfo: ChatInfo) {
        // 单聊面板配置
        cl_im_chat.initDefault()
        // C2C单聊
        cl_im_chat.setChatInfo(chatInfo)

        // The back arrow closes the activity; the right icon is hidden because this screen gives
        // it no action.
        mTitleBar = cl_im_chat.getTitleBar()
        mTitleBar.setOnLeftClickListener {
            finish()
        }
        mTitleBar.rightIcon.visibility = View.GONE

        val messageLayout = cl_im_chat.getMessageLayout()
        messageLayout.setAvatar(R.mipmap.img_head)
        messageLayout.setAvatarRadius(4)
        // The colour is resolved from resources through baseContext and applied as the message
        // list background.
        messageLayout.backgroundColor = ContextCompat.getColor(baseContext, R.color.color_bg_page)

        val inputLayout = cl_im_chat.getInputLayout()
        // Each message the input layout produces is forwarded unchanged to cl_im_chat.sendMessage
        // with false as the second argument.
        inputLayout.setMessageHandler(object : InputLayout.MessageHandler {
            override fun sendMessage(msg: MessageInfo?) {
                cl_im_chat.sendMessage(msg, false)
            }
        })
    }

    /**
     * Looks up the chat partner for a mart. The token comes from preferences, or is empty if none
     * is stored. isLoading is fixed at true, so every failure call is told a waiting layer is up.
     */
    private fun requestMartInfoAPI(martId: String) {
        val url = "/tencentIM/contactCustomerServiceByMart"
        val params = arrayOf(Pair("token", SharedPreferencesUtils.getParam(baseContext, "token", "").toString()),
                Pair("martId", martId))
        val isLoading = true
        // If obtainContext returns null, nothing is sent and no waiting layer is shown. Inside
        // run, this refers to that context.
        obtainContext()?.run {
            WaitingLayerUtils.waitingShow(this)
            val requestParams = RequestParams()
            for (param in params) {
                requestParams.put(param.first, param.second)
            }
            HttpUtil.post(REQUEST_HOST + url, requestParams, object : AsyncHttpResponseHandler() {

                override fun onSuccess(statusCode: Int, content: String?) {
                    super.onSuccess(statusCode, content)

                    // A null or empty body is reported as a failure and never parsed.
                    if (content.isNullOrEmpty()) {
                        onRequestFailedLoading(this@IMChatActivity, url, getString(com.quaritix.reslib.R.string.str_data_null), isLoading)
                        return
                    }

                    Log.e(url, content)

                    // The raw body is cached under url before its code is checked, so error
                    // replies are cached too.
                    cacheAPI(this, url, content)

                    // The same JSON is decoded twice: ResponseModel supplies code and msg, and
                    // MartInfoModel supplies the data used on success.
                    val responseModel = Gson().fromJson(content, ResponseModel::class.java)
                    val model = Gson().fromJson(content, MartInfoModel::class.java)
                    // Branches are tried in order: null model, 401, 500, any other non-zero code,
                    // then 0 as success. For example, code 500 dismisses the waiting layer itself
                    // and calls on500Error with -1, rather than going through
                    // onRequestFailedLoading.
                    when {
                        responseModel == null -> {
                            // 返回数据异常
                            onRequestFailedLoading(this@IMChatActivity, url, getString(com.quaritix.reslib.R.string.str_data_error) + content, isLoading)
                        }
                        responseModel.code == 401 -> {
                            // token 失效
                            obtainContext() ?: return
                            // For 401, the failure is reported with its code, then onTokenLose
                            // runs.
                            onRequestFailedLoading(this@IMChatActivity, url, responseModel.msg, isLoading, responseModel.code)
                            onTokenLose()
                        }
                        responseModel.code == 500 -> {
                            // 服务器错误
                            obtainContext() ?: return
                            if (isLoading) {
                                WaitingLayerUtils.waitingDismiss()
                            }
                            on500Error(url, responseModel.msg, -1)
                        }
                        // Any code other than 0, 401 or 500 is reported with the server's msg and
                        // code.
                        responseModel.code != 0 -> {
                            onRequestFailedLoading(this@IMChatActivity, url, responseModel.msg, isLoading, responseModel.code)
                        }
                        else -> {
                            // Rechecks the context before touching UI, because the reply arrives
                            // asynchronously.
                            obtainContext() ?: return
                            if (isLoading) {
                                WaitingLayerUtils.waitingDismiss()
                            }

                            bindView(model)
                        }
                    }
                }

                // The message depends on connectivity: no network gives the no-network text,
                // otherwise the request is treated as unanswered by the server.
                override fun onFailure(error: Throwable, content: String?) {
                    super.onFailure(error, content)

                    when {
                        !NetworkHelper.isNetworkAvailable(this@run) -> {
                            onRequestFailedLoading(this@IMChatActivity, url, getString(com.quaritix.reslib.R.string.str_no_network), isLoading)
                        }
                        else -> {
                            onRequestFailedLoading(this@IMChatActivity, url, getString(com.quaritix.reslib.R.string.str_server_no_response), isLoading)
                        }
                    }
                }
            })
        }
    }

    /**
     * Mirrors requestMartInfoAPI, but uses a different endpoint and the masterId parameter.
     */
    private fun requestMasterInfoAPI(masterId: String) {
        val url = "/installtencentIM/onlineChatByMaster"
        val params = arrayOf(Pair("token", SharedPreferencesUtils.getParam(baseContext, "token", "").toString()),
                Pair("masterId", masterId))
        val isLoading = true
        obtainContext()?.run {
            WaitingLayerUtils.waitingShow(this)
            val requestParams = RequestParams()
            for (param in params) {
                requestParams.put(param.first, param.second)
            }
            HttpUtil.post(REQUEST_HOST + url, requestParams, object : AsyncHttpResponseHandler() {

                override fun onSuccess(statusCode: Int, content: String?) {
                    super.onSuccess(statusCode, content)

                    if (content.isNullOrEmpty()) {
                        onRequestFailedLoading(this@IMChatActivity, url, getString(com.quaritix.reslib.R.string.str_data_null), isLoading)
                        return
                    }

                    Log.e(url, content)

                    cacheAPI(this, url, content)

                    val responseModel = Gson().fromJson(content, ResponseModel::class.java)
                    // This is decoded as MasterInfoModel, so success uses the master bindView
                    // overload.
                    val model = Gson().fromJson(content, MasterInfoModel::class.java)
                    when {
                        responseModel == null -> {
                            // 返回数据异常
                            onRequestFailedLoading(this@IMChatActivity, url, getString(com.quaritix.reslib.R.string.str_data_error) + content, isLoading)
                        }
                        responseModel.code == 401 -> {
                            // token 失效
                            obtainContext() ?: return
                            onRequestFailedLoading(this@IMChatActivity, url, responseModel.msg, isLoading, responseModel.code)
                            onTokenLose()
                        }
                        // As on the mart route, 500 bypasses onRequestFailedLoading and calls
                        // on500Error after dismissing the waiting layer.
                        responseModel.code == 500 -> {
                            // 服务器错误
                            obtainContext() ?: return
                            if (isLoading) {
                                WaitingLayerUtils.waitingDismiss()
                            }
                            on500Error(url, responseModel.msg, -1)
                        }
                        responseModel.code != 0 -> {
                            onRequestFailedLoading(this@IMChatActivity, url, responseModel.msg, isLoading, responseModel.code)
                        }
                        else -> {
                            obtainContext() ?: return
                            if (isLoading) {
                                WaitingLayerUtils.waitingDismiss()
                            }

                            // Uses masterUserID from the response together with the mMasterName
                            // read earlier from the intent.
                            bindView(model)
                        }
                    }
                }

                override fun onFailure(error: Throwable, content: String?) {
                    super.onFailure(error, content)

                    when {
                        // this@run is the context obtained when the request started; it is used
                        // here for the connectivity check.
                        !NetworkHelper.isNetworkAvailable(this@run) -> {
                            onRequestFailedLoading(this@IMChatActivity, url, getString(com.quaritix.reslib.R.string.str_no_network), isLoading)
                        }
                        else -> {
                            onRequestFailedLoading(this@IMChatActivity, url, getString(com.quaritix.reslib.R.string.str_server_no_response), isLoading)
                        }
                    }
                }
            })
        }
    }

}

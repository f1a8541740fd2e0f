/*
 * Lets the user type a user id and opens a one-to-one chat with that user. A tap on the button
 * reads the id from the edit text and asks the Tencent IM friendship manager for that user's
 * profile. The success callback builds a ChatInfo from the profile. That ChatInfo goes to
 * IMChatActivity as the CHAT_INFO extra, but only while NetworkHelper reports a network; otherwise
 * a no-network toast is shown. A failed profile fetch shows the SDK's error code and message
 * through showMsg.
 */
package com.quaritix.gph.im

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.EditText
import android.widget.TextView
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.ToastHelper
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMFriendshipManager
import com.tencent.imsdk.TIMUserProfile
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.friendship.TIMFriendRequest
import com.tencent.imsdk.friendship.TIMFriendResult
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import org.jetbrains.anko.find
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

class IMAddFriendActivity : BaseActivity() {

    /**
     * The layout must be set before bindData, because bindData looks up views by id with find and
     * needs them inflated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_im_add_friend)

        bindData()
    }

    /**
     * Only wires the button; all further work runs in its click handler and in the later profile
     * callback, so nothing happens until the user taps.
     */
    private fun bindData() {
        find<TextView>(R.id.tv_im_add_friend_btn).onClick {
            // The id is read at tap time, so whatever the field holds then is used, exactly as
            // typed.
            var userId = find<EditText>(R.id.et_im_add_user_id).text.toString()
            var userIdsList = ArrayList<String>()
            userIdsList.add(userId)

            // The single id is wrapped in a one-element list; the profile arrives later through
            // the callback, not as a return value.
            TIMFriendshipManager.getInstance().getUsersProfile(
                userIdsList,
                true,
                object : TIMValueCallBack<MutableList<TIMUserProfile?>> {
                    override fun onSuccess(result: MutableList<TIMUserProfile?>?) {
                        // A null result list is ignored, and a null first profile also ends the
                        // handler without any message.
                        result?.let {

                            var profile = it[0]
                            if (profile != null) {
                                val mChatInfo = ChatInfo()
                                // C2C marks a one-to-one conversation, and the peer's identifier
                                // becomes the conversation id.
                                mChatInfo.type = TIMConversationType.C2C
                                mChatInfo.id = profile.identifier
                                // Falls back to the identifier when the nickname is null or empty,
                                // so a user with no nickname gets their id as the chat name.
                                val name =
                                    if (TextUtils.isEmpty(profile.nickName)) profile.identifier else profile.nickName
                                mChatInfo.chatName = name

                                // Open the chat only when the network is available
                                if (!NetworkHelper.isNetworkAvailable(this@IMAddFriendActivity)) {
                                    ToastHelper.showNoNetwork(this@IMAddFriendActivity)
                                } else {
                                    // Passes the ChatInfo under the CHAT_INFO key; this screen is
                                    // not finished and stays beneath the chat.
                                    AnkoInternals.internalStartActivity(
                                        this@IMAddFriendActivity,
                                        IMChatActivity::class.java,
                                        arrayOf(Constants.CHAT_INFO to mChatInfo)
                                    )
                                }
                            }
                        }
                    }

                    override fun onError(code: Int, msg: String?) {
                        // Puts the SDK's error code and message into the text so the user sees why
                        // the lookup failed.
                        showMsg("用户资料拉取失败！code=${code} msg=${msg}")
                    }
                })
        }
    }

    private fun addFriend() {
        var user = find<EditText>(R.id.et_im_add_user_id).text.toString()
        val request = TIMFriendRequest(user)
        request.addWording = "你好！"
        request.addSource = "android"
        TIMFriendshipManager.getInstance().addFriend(request, object : TIMValueCallBack<TIMFriendResult> {
            override fun onError(i: Int, s: String) {
                Log.e("IMAddFriendActivity", "addFriend err code = $i, desc = $s")
                ToastUtil.toastShortMessage("Error code = " + i + ", desc = " + s)
            }

            override fun onSuccess(timFriendResult: TIMFriendResult) {
                Log.i("IMAddFriendActivity", "addFriend success result = $timFriendResult")
                when (timFriendResult.resultCode) {
                    0 //申请发送成功
                    -> ToastUtil.toastShortMessage("成功")

                    30010 //自己的好友数已达系统上限
                    -> ToastUtil.toastShortMessage("您的好友数已达系统上限")

                    30014 //已达到对方设置的最大好友数上限
                    -> ToastUtil.toastShortMessage("对方的好友数已达系统上限")

                    30515 //业务禁止添加好友错误，被加好友在自己的黑名单中
                    -> ToastUtil.toastShortMessage("被加好友在自己的黑名单中")

                    30516 //业务禁止添加好友错误，对方已将自己加入到黑名单
                    -> ToastUtil.toastShortMessage("对方已禁止加好友")

                    30525
                    -> ToastUtil.toastShortMessage("您已被被对方设置为黑名单")

                    30539 //等待好友审核同意（决定于对方的加好友设置）
                    -> ToastUtil.toastShortMessage("等待好友审核同意")
                    30001 //已经是好友
                    -> {
                        if (TextUtils.equals(timFriendResult.resultInfo, "Err_SNS_FriendAdd_Friend_Exist")) {
                            ToastUtil.toastShortMessage("对方已是您的好友")
                        } else {
                            ToastUtil.toastShortMessage("您的好友数已达系统上限")
                        }
                    }
                    else
                    -> ToastUtil.toastLongMessage("" + timFriendResult.resultCode + " " + timFriendResult.resultInfo)
                }
                finish()
            }
        })
    }


}

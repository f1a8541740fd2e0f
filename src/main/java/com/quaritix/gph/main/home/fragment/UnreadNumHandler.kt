package com.quaritix.gph.main.home.fragment

import android.content.Context
import com.quaritix.gph.model.MessageBean
import com.quaritix.reslib.data.api.EnvelopeHandler
import com.quaritix.reslib.data.api.IResponseAPI
import kotlinx.android.synthetic.main.fragment_home_new.*

/**
 * Handles /message/getMessageTypeList for the home message icon: the badge starts again from the
 * server's unReadNumTotal (hidden at 0) through the fragment's notifyMsgCount.
 */
class UnreadNumHandler(api: IResponseAPI, url: String, context: Context, isLoading: Boolean, fragment: HomeNewFragment) :
    EnvelopeHandler<MessageBean>(api, url, context, isLoading, MessageBean::class.java, onSuccess = { result ->
        if (fragment.view != null) {
            // notifyMsgCount adds to the text already shown, so the server total replaces it.
            fragment.tv_home_msg_unread.text = ""
            val total = result.unReadNumTotal
            fragment.notifyMsgCount(if (total > 0) total.toString() else "")
        }
    })

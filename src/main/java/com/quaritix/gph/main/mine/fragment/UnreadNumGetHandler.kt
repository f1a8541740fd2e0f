package com.quaritix.gph.main.mine.fragment

import android.content.Context
import android.view.View
import android.widget.TextView
import com.quaritix.gph.model.MessageBean
import com.quaritix.reslib.data.api.EnvelopeHandler

/**
 * Handles the /message/getMessageTypeList response of the mine page: the unread badge shows the
 * total unread count, capped at "99", and hides at 0.
 */
class UnreadNumGetHandler(
    url: String, context: Context, isLoading: Boolean, fragment: MineNewFragment
) : EnvelopeHandler<MessageBean>(fragment, url, context, isLoading, MessageBean::class.java, onSuccess = { dataModel ->
    fragment.apply {
        val badge = view?.findViewById<TextView>(com.quaritix.gph.R.id.tv_mine_unread)
        if (badge != null) {
            val total = dataModel.unReadNumTotal
            if (total <= 0) {
                badge.visibility = View.GONE
            } else {
                badge.visibility = View.VISIBLE
                badge.text = if (total <= 99) total.toString() else "99"
            }
        }
    }
})

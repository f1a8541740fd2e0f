package com.quaritix.gph.main.mine.fragment

import android.content.Context
import com.quaritix.gph.model.PersonalMsgBean
import com.quaritix.reslib.data.api.EnvelopeHandler
import com.quaritix.reslib.utils.SharedPreferencesUtils

/**
 * Handles the /user/personalMsg response of the mine page: keeps the profile on the fragment and
 * the user's phone under "userPhone", then asks for the collect/follow/browse counters with the
 * same token (their handler builds the page).
 */
class UserDataPostHandler(
    url: String, context: Context, isLoading: Boolean, fragment: MineNewFragment, token: String
) : EnvelopeHandler<PersonalMsgBean>(fragment, url, context, isLoading, PersonalMsgBean::class.java, onSuccess = { dataModel ->
    fragment.apply {
        mPersonalMsgBean = dataModel
        dataModel.data?.phone?.let {
            SharedPreferencesUtils.setParam(context, "userPhone", it)
        }
        requestCollectEtcAPI(token)
    }
})

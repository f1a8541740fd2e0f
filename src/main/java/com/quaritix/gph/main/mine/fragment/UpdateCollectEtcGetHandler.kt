package com.quaritix.gph.main.mine.fragment

import android.content.Context
import com.quaritix.gph.model.EtcNumberModel
import com.quaritix.reslib.data.api.EnvelopeHandler

/**
 * Handles the /gooduser/getAmount response of the header-only refresh (onResume): stores the
 * counters and lets onPageLoaded redraw the header; no recommend request follows.
 */
class UpdateCollectEtcGetHandler(
    url: String, context: Context, isLoading: Boolean, fragment: MineNewFragment
) : EnvelopeHandler<EtcNumberModel>(fragment, url, context, isLoading, EtcNumberModel::class.java, onSuccess = { dataModel ->
    fragment.apply {
        mEtcNumberModel = dataModel
        onPageLoaded()
    }
})

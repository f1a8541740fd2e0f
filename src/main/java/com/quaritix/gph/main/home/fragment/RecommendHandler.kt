package com.quaritix.gph.main.home.fragment

import android.content.Context
import com.quaritix.gph.model.GoodRecommendBean
import com.quaritix.reslib.data.api.EnvelopeHandler
import com.quaritix.reslib.data.api.IResponseAPI

/**
 * Handles a /good/recommend (or /good/recommendLogin) page of the home "guess you like" list: the
 * body is read as ResponseModel for code and msg and as GoodRecommendBean for the goods.
 */
class RecommendHandler(api: IResponseAPI, url: String, context: Context, isLoading: Boolean, fragment: HomeNewFragment) :
    EnvelopeHandler<GoodRecommendBean>(api, url, context, isLoading, GoodRecommendBean::class.java,
        onSuccess = { result -> fragment.responseRecommendAPI(result) })

/*
 * Handles the coupon request's reply. A non-empty body is parsed into a CouponModel with the
 * owning activity's Gson. The given view is hidden only when the code is 0. The reply's message is
 * then shown through the activity whatever the code.
 */
package com.quaritix.gph.main.home.activity;

import android.util.Log;
import android.view.View;

import com.quaritix.gph.model.CouponModel;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 获取优惠券
 */
class CouponResponseHandler extends AsyncHttpResponseHandler {
    final ProductDetailOldActivity activity;
    final View view;

    CouponResponseHandler(ProductDetailOldActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onSuccess(int statusCode, String responseString) {
        super.onSuccess(statusCode, responseString);
        Log.e("GOODRECOMMEND1", responseString);
        // An empty body ends here, so no message is shown.
        if (responseString.isEmpty()) {
            return;
        }
        CouponModel model = activity.gson.fromJson(responseString, CouponModel.class);
        if (model.getCode() == 0) {
            view.setVisibility(View.GONE);
        }
        activity.showMsg(model.getMsg());
    }
}

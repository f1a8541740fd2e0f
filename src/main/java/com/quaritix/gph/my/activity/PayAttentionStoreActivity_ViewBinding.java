/*
 * Binds PayAttentionStoreActivity's views with ButterKnife. The constructors look up the back
 * button and the list by id and assign them to the activity's fields, and unbind sets them back to
 * null.
 */
package com.quaritix.gph.my.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class PayAttentionStoreActivity_ViewBinding implements Unbinder {
    private PayAttentionStoreActivity target;

    @UiThread
    public PayAttentionStoreActivity_ViewBinding(PayAttentionStoreActivity target) {
        // Uses the window's decor view as the root for the id lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PayAttentionStoreActivity_ViewBinding(PayAttentionStoreActivity target, View source) {
        this.target = target;

        // Throws if the view is missing or has another type; the quoted field name goes into that
        // error message.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_payatten_back, "field 'ivBack'", RelativeLayout.class);
        target.payattenRecycleView = Utils.findRequiredViewAsType(source, R.id.recycleview_payatten, "field 'payattenRecycleView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PayAttentionStoreActivity target = this.target;
        // A second unbind call fails here, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.payattenRecycleView = null;
    }
}

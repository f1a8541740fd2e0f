/*
 * Looks up the activity's four annotated views under a root view and writes them into its fields.
 * unbind clears those fields again and can only run once.
 */
package com.quaritix.gph.bill.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class IntegralBillActivity_ViewBinding implements Unbinder {
    private IntegralBillActivity target;

    public IntegralBillActivity_ViewBinding(IntegralBillActivity target) {
        // Uses the window's decor view as the root for the lookups.
        this(target, target.getWindow().getDecorView());
    }

    public IntegralBillActivity_ViewBinding(IntegralBillActivity target, View source) {
        this.target = target;

        // The lookup fails with an exception if the id is missing or the view has a different
        // type.
        target.tvGotoJS = Utils.findRequiredViewAsType(source, R.id.tv_goto_js, "field 'tvGotoJS'", TextView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", RelativeLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.tvBillAllMoney = Utils.findRequiredViewAsType(source, R.id.tv_bill_all_money, "field 'tvBillAllMoney'", TextView.class);
    }

    @Override
    public void unbind() {
        IntegralBillActivity target = this.target;
        // A second unbind call fails here because the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvGotoJS = null;
        target.ivBack = null;
        target.mRecyclerView = null;
        target.tvBillAllMoney = null;
    }
}

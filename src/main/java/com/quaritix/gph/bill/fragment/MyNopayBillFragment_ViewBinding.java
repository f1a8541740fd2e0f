/*
 * Looks up the fragment's refresh layout and recycler view by id in the inflated view and assigns
 * them to its fields; unbind clears them again.
 */
package com.quaritix.gph.bill.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MyNopayBillFragment_ViewBinding implements Unbinder {

    private MyNopayBillFragment target;

    public MyNopayBillFragment_ViewBinding(MyNopayBillFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails, naming the field, if the id is missing or the view has
        // another type.
        target.myBillRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout_nopay, "field 'myBillRefreshLayout'", SmartRefreshLayout.class);
        target.billRecycleView = Utils.findRequiredViewAsType(source, R.id.recycler_mybill_nopay, "field 'billRecycleView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MyNopayBillFragment target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.myBillRefreshLayout = null;
        target.billRecycleView = null;
    }
}

/*
 * Connects ListWaitingPayFragment to its layout by finding its refresh layout and its recycler
 * view by id under the source view and storing them in the fragment's fields. unbind clears those
 * fields again.
 */
package com.quaritix.gph.bill.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ListWaitingPayFragment_ViewBinding implements Unbinder {
    private ListWaitingPayFragment target;

    public ListWaitingPayFragment_ViewBinding(ListWaitingPayFragment target, View source) {
        this.target = target;

        target.myBillRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout_nopay, "field 'myBillRefreshLayout'", SmartRefreshLayout.class);
        target.billRecycleView = Utils.findRequiredViewAsType(source, R.id.recycler_mybill_nopay, "field 'billRecycleView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ListWaitingPayFragment target = this.target;
        // Clearing works only once: target is nulled on the first call, so any later call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.myBillRefreshLayout = null;
        target.billRecycleView = null;
    }
}

/*
 * Finds the fragment's two required views by id in the given root and assigns them to its fields,
 * and unbind sets those fields back to null.
 */
package com.quaritix.gph.bill.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ListWaitingReceiveFragment_ViewBinding implements Unbinder {
    private ListWaitingReceiveFragment target;

    public ListWaitingReceiveFragment_ViewBinding(ListWaitingReceiveFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has a different type, and
        // the field description appears in the message.
        target.myBillRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout_noget, "field 'myBillRefreshLayout'", SmartRefreshLayout.class);
        target.billRecycleView = Utils.findRequiredViewAsType(source, R.id.recycler_mybill_noget, "field 'billRecycleView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ListWaitingReceiveFragment target = this.target;
        // Unbinding works only once. A second call throws because the target has already been
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.myBillRefreshLayout = null;
        target.billRecycleView = null;
    }
}

/*
 * Connects ListAllBillFragment to its layout by finding its refresh layout and its recycler view
 * by id under the given source view and storing them in the fragment's fields, and unbind clears
 * those fields again.
 */
package com.quaritix.gph.bill.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ListAllBillFragment_ViewBinding implements Unbinder {
    private ListAllBillFragment target;

    public ListAllBillFragment_ViewBinding(ListAllBillFragment target, View source) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.recycler_mybill = Utils.findRequiredViewAsType(source, R.id.recycler_mybill, "field 'recycler_mybill'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ListAllBillFragment target = this.target;
        // A binding can be cleared only once: the first call nulls target, so any later call finds
        // null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.refreshLayout = null;
        target.recycler_mybill = null;
    }
}

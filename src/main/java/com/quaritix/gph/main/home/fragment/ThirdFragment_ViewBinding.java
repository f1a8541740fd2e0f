/*
 * Connects ThirdFragment's two bound fields to views in its layout and clears them again on
 * unbind.
 */
package com.quaritix.gph.main.home.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ThirdFragment_ViewBinding implements Unbinder {
    private ThirdFragment target;

    public ThirdFragment_ViewBinding(ThirdFragment target, View source) {
        this.target = target;

        // Each lookup throws if the view with that id is missing or is of another type.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout_third, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_third, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ThirdFragment target = this.target;
        // A second unbind throws, because target was already cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mRecyclerView = null;
    }
}

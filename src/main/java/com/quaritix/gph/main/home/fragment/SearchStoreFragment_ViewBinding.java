/*
 * Links SearchStoreFragment's view fields to the views of an inflated layout and clears them
 * again. The constructor looks up each id in source and casts it to the field's type. unbind nulls
 * the same four fields and may run only once.
 */
package com.quaritix.gph.main.home.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SearchStoreFragment_ViewBinding implements Unbinder {

    /**
     * Held only until unbind, which uses null to mark the bindings as cleared.
     */
    private SearchStoreFragment target;

    public SearchStoreFragment_ViewBinding(SearchStoreFragment target, View source) {
        this.target = target;
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout_search_store,
                "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.tv_average = Utils.findRequiredViewAsType(source, R.id.tv_average,
                "field 'tv_average'", TextView.class);
        target.tv_sold = Utils.findRequiredViewAsType(source, R.id.tv_sold, "field 'tv_sold'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_search_sto,
                "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SearchStoreFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.tv_average = null;
        target.tv_sold = null;
        target.mRecyclerView = null;
    }
}

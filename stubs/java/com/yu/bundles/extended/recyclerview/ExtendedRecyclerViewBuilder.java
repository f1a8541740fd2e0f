// Stand-in for ExtendedRecyclerView (com.yu.bundles.extended.recyclerview): sets an expandable tree list up on a RecyclerView.
package com.yu.bundles.extended.recyclerview;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ExtendedRecyclerViewBuilder {
    private final RecyclerView recyclerView;
    private List<ExtendedNode<?>> nodes = new ArrayList<>();
    private ExtendedHolderFactory factory;
    private boolean enableExtended = true;

    private ExtendedRecyclerViewBuilder(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public static ExtendedRecyclerViewBuilder build(RecyclerView recyclerView) {
        return new ExtendedRecyclerViewBuilder(recyclerView);
    }

    public ExtendedRecyclerViewBuilder init(List<? extends ExtendedNode<?>> nodes, ExtendedHolderFactory factory) {
        this.nodes = new ArrayList<>(nodes);
        this.factory = factory;
        return this;
    }

    /** Whether clicking a row with sons expands/collapses it. */
    public ExtendedRecyclerViewBuilder setEnableExtended(boolean enableExtended) {
        this.enableExtended = enableExtended;
        return this;
    }

    public ExtendedRecyclerViewHelper complete() {
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        }
        ExtendedRecyclerViewHelper helper = new ExtendedRecyclerViewHelper(nodes, factory, enableExtended);
        recyclerView.setAdapter(helper.getExtendedRecyclerAdapter());
        return helper;
    }
}

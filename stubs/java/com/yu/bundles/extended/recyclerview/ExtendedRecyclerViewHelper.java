// Stand-in for ExtendedRecyclerView (com.yu.bundles.extended.recyclerview): holds the tree, its adapter and the click listener.
package com.yu.bundles.extended.recyclerview;

import java.util.List;

public class ExtendedRecyclerViewHelper {
    private final ExtendedRecyclerAdapter adapter;
    private final boolean enableExtended;
    private ExtendedItemClickListener itemClickListener;

    ExtendedRecyclerViewHelper(List<ExtendedNode<?>> roots, ExtendedHolderFactory factory, boolean enableExtended) {
        this.enableExtended = enableExtended;
        this.adapter = new ExtendedRecyclerAdapter(this, roots, factory);
    }

    public void setOnItemClickListener(ExtendedItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public ExtendedRecyclerAdapter getExtendedRecyclerAdapter() {
        return adapter;
    }

    /** A click on a row: a row with sons expands or collapses, then the listener hears of it. */
    @SuppressWarnings("unchecked")
    void onNodeClick(ExtendedNode<?> node) {
        if (enableExtended && !node.getSons().isEmpty()) {
            node.isExtended = !node.isExtended;
            adapter.rebuild();
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClickListener((ExtendedNode<Object>) node);
        }
    }
}

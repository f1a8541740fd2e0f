// Stand-in for ExtendedRecyclerView (com.yu.bundles.extended.recyclerview): row click callback.
package com.yu.bundles.extended.recyclerview;

public interface ExtendedItemClickListener {
    void onItemClickListener(ExtendedNode<Object> node);
}

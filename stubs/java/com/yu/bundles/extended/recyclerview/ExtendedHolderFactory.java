// Stand-in for ExtendedRecyclerView (com.yu.bundles.extended.recyclerview): makes the holder for a layer (viewType = layer level).
package com.yu.bundles.extended.recyclerview;

import android.view.ViewGroup;

public interface ExtendedHolderFactory {
    ExtendedHolder<?> getHolder(ExtendedRecyclerViewHelper helper, ViewGroup parent, int viewType);
}

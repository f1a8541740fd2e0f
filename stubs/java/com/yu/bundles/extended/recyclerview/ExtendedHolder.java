// Stand-in for ExtendedRecyclerView (com.yu.bundles.extended.recyclerview): base view holder of one tree row.
package com.yu.bundles.extended.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ExtendedHolder<T> extends RecyclerView.ViewHolder {
    protected final ExtendedRecyclerViewHelper helper;

    public ExtendedHolder(ExtendedRecyclerViewHelper helper, View itemView) {
        super(itemView);
        this.helper = helper;
    }

    /** The view whose click expands/collapses the row and reports the item click. */
    public abstract View getExtendedClickView();

    public abstract void setData(ExtendedNode<T> node);
}

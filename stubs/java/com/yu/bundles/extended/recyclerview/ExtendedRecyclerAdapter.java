// Stand-in for ExtendedRecyclerView (com.yu.bundles.extended.recyclerview): the adapter showing the expanded part of the tree.
package com.yu.bundles.extended.recyclerview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ExtendedRecyclerAdapter extends RecyclerView.Adapter<ExtendedHolder<?>> {
    private final ExtendedRecyclerViewHelper helper;
    private final List<ExtendedNode<?>> roots;
    private final ExtendedHolderFactory factory;
    /** The rows shown: the roots plus the sons of every expanded node, in tree order. */
    private final List<ExtendedNode<?>> visible = new ArrayList<>();

    ExtendedRecyclerAdapter(ExtendedRecyclerViewHelper helper, List<ExtendedNode<?>> roots, ExtendedHolderFactory factory) {
        this.helper = helper;
        this.roots = roots;
        this.factory = factory;
        flatten(roots);
    }

    private void flatten(List<ExtendedNode<?>> nodes) {
        for (ExtendedNode<?> node : nodes) {
            visible.add(node);
            if (node.isExtended) {
                flatten(node.getSons());
            }
        }
    }

    void rebuild() {
        visible.clear();
        flatten(roots);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return visible.get(position).getLayerLevel();
    }

    @NonNull
    @Override
    public ExtendedHolder<?> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return factory.getHolder(helper, parent, viewType);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onBindViewHolder(@NonNull ExtendedHolder<?> holder, int position) {
        final ExtendedNode<?> node = visible.get(position);
        ((ExtendedHolder) holder).setData(node);
        holder.getExtendedClickView().setOnClickListener(v -> helper.onNodeClick(node));
    }

    @Override
    public int getItemCount() {
        return visible.size();
    }
}

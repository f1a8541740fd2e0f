// Stand-in for ExtendedRecyclerView (com.yu.bundles.extended.recyclerview): one node of the expandable tree.
package com.yu.bundles.extended.recyclerview;

import java.util.ArrayList;
import java.util.List;

public class ExtendedNode<T> {
    public T data;
    /** Whether this node's sons are shown. */
    public boolean isExtended;
    private ExtendedNode<?> father;
    private final List<ExtendedNode<?>> sons = new ArrayList<>();

    public ExtendedNode(T data, boolean isExtended) {
        this.data = data;
        this.isExtended = isExtended;
    }

    /** Appends the given nodes (copied out of the list) as this node's sons. */
    public ExtendedNode<T> addSons(List<? extends ExtendedNode<?>> newSons) {
        for (ExtendedNode<?> son : newSons) {
            son.father = this;
            sons.add(son);
        }
        return this;
    }

    /** Depth in the tree: 0 for a top node, 1 for its sons, and so on. */
    public int getLayerLevel() {
        int level = 0;
        for (ExtendedNode<?> n = father; n != null; n = n.father) {
            level++;
        }
        return level;
    }

    List<ExtendedNode<?>> getSons() {
        return sons;
    }
}

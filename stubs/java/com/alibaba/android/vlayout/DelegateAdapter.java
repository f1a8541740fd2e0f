// Stand-in for vlayout (com.alibaba.android.vlayout) on androidx: one RecyclerView adapter made of sub-adapters laid end to end, each with its LayoutHelper.
package com.alibaba.android.vlayout;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.lang.ref.WeakReference;

public class DelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** A section of the list: its own items, views and layout. */
    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public abstract LayoutHelper onCreateLayoutHelper();
    }

    /** Where a global position falls: its section, its helper, its index there and the section size. */
    static final class Place {
        Adapter adapter;
        LayoutHelper helper;
        int index;
        int local;
        int count;
    }

    private static final class Entry {
        final Adapter adapter;
        final LayoutHelper helper;

        Entry(Adapter adapter) {
            this.adapter = adapter;
            LayoutHelper h = adapter.onCreateLayoutHelper();
            this.helper = h != null ? h : new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
        }
    }

    private final VirtualLayoutManager mLayoutManager;
    private final boolean mHasConsistItemType;
    private final List<Entry> mEntries = new ArrayList<>();
    private final Map<Adapter, RecyclerView.AdapterDataObserver> mObservers = new IdentityHashMap<>();
    private final Map<RecyclerView.ViewHolder, Adapter> mHolderOwners = new WeakHashMap<>();

    // item types: with consistent types a section's own type is used as is; otherwise each
    // (section, type) pair gets its own number, never reused
    private final Map<Integer, Adapter> mTypeOwners = new HashMap<>();
    private final Map<Adapter, Map<Integer, Integer>> mGlobalTypes = new WeakHashMap<>();
    private final SparseArray<Object[]> mTypeOrigins = new SparseArray<>();
    private int mNextType = 0;

    public DelegateAdapter(VirtualLayoutManager layoutManager) {
        this(layoutManager, false);
    }

    public DelegateAdapter(VirtualLayoutManager layoutManager, boolean hasConsistItemType) {
        mLayoutManager = layoutManager;
        mHasConsistItemType = hasConsistItemType;
    }

    public void setAdapters(List<Adapter> adapters) {
        detachAll();
        if (adapters != null) {
            for (Adapter adapter : adapters) attach(adapter);
        }
        sectionsChanged();
    }

    public void addAdapter(Adapter adapter) {
        attach(adapter);
        sectionsChanged();
    }

    public void removeLastAdapter() {
        if (mEntries.isEmpty()) return;
        Adapter adapter = mEntries.remove(mEntries.size() - 1).adapter;
        boolean stillShown = false;
        for (Entry e : mEntries) stillShown |= e.adapter == adapter;
        if (!stillShown) adapter.unregisterAdapterDataObserver(mObservers.remove(adapter));
        sectionsChanged();
    }

    public void clear() {
        detachAll();
        sectionsChanged();
    }

    public int getAdaptersCount() {
        return mEntries.size();
    }

    public Adapter findAdapterByIndex(int index) {
        if (index < 0 || index >= mEntries.size()) return null;
        return mEntries.get(index).adapter;
    }

    private void attach(final Adapter adapter) {
        mEntries.add(new Entry(adapter));
        if (mObservers.containsKey(adapter)) return;
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                int offset = offsetOf(adapter);
                if (offset >= 0) notifyItemRangeChanged(offset + positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                int offset = offsetOf(adapter);
                if (offset >= 0) notifyItemRangeChanged(offset + positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                int offset = offsetOf(adapter);
                if (offset >= 0) notifyItemRangeInserted(offset + positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                int offset = offsetOf(adapter);
                if (offset >= 0) notifyItemRangeRemoved(offset + positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                int offset = offsetOf(adapter);
                if (offset >= 0) {
                    for (int i = 0; i < itemCount; i++) {
                        notifyItemMoved(offset + fromPosition + i, offset + toPosition + i);
                    }
                }
            }
        };
        adapter.registerAdapterDataObserver(observer);
        mObservers.put(adapter, observer);
    }

    private void detachAll() {
        for (Map.Entry<Adapter, RecyclerView.AdapterDataObserver> e : mObservers.entrySet()) {
            e.getKey().unregisterAdapterDataObserver(e.getValue());
        }
        mObservers.clear();
        mEntries.clear();
    }

    private void sectionsChanged() {
        int maxLanes = 1;
        for (Entry e : mEntries) maxLanes = Math.max(maxLanes, e.helper.getLanes());
        // Unlike vlayout, whose DelegateAdapter hands every section's LayoutHelper to the
        // VirtualLayoutManager, this stub passes the manager only the largest lane count among the
        // sections, and never less than 1. For example, a linear section (1 lane) plus a two-lane
        // staggered section gives updateSpanCount(2). With no sections it gives 1.
        if (mLayoutManager != null) mLayoutManager.updateSpanCount(maxLanes);
        notifyDataSetChanged();
    }

    private int offsetOf(Adapter adapter) {
        int offset = 0;
        for (Entry e : mEntries) {
            if (e.adapter == adapter) return offset;
            offset += e.adapter.getItemCount();
        }
        return -1;
    }

    Place findPlace(int position) {
        if (position < 0) return null;
        int offset = 0;
        for (int i = 0; i < mEntries.size(); i++) {
            Entry e = mEntries.get(i);
            int count = e.adapter.getItemCount();
            if (position < offset + count) {
                Place place = new Place();
                place.adapter = e.adapter;
                place.helper = e.helper;
                place.index = i;
                place.local = position - offset;
                place.count = count;
                return place;
            }
            offset += count;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        int total = 0;
        for (Entry e : mEntries) total += e.adapter.getItemCount();
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        Place place = findPlace(position);
        if (place == null) return 0;
        int type = place.adapter.getItemViewType(place.local);
        if (mHasConsistItemType) {
            mTypeOwners.put(type, place.adapter);
            return type;
        }
        Map<Integer, Integer> types = mGlobalTypes.get(place.adapter);
        if (types == null) {
            types = new HashMap<>();
            mGlobalTypes.put(place.adapter, types);
        }
        Integer global = types.get(type);
        if (global == null) {
            global = mNextType++;
            types.put(type, global);
            mTypeOrigins.put(global, new Object[]{new WeakReference<Adapter>(place.adapter), type});
        }
        return global;
    }

    @Override
    @SuppressWarnings("unchecked")
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHasConsistItemType) {
            return mTypeOwners.get(viewType).onCreateViewHolder(parent, viewType);
        }
        Object[] origin = mTypeOrigins.get(viewType);
        Adapter owner = ((WeakReference<Adapter>) origin[0]).get();
        return owner.onCreateViewHolder(parent, (Integer) origin[1]);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Place place = findPlace(position);
        if (place == null) return;
        mHolderOwners.put(holder, place.adapter);
        place.adapter.onBindViewHolder(holder, place.local);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        Place place = findPlace(position);
        if (place == null) return;
        mHolderOwners.put(holder, place.adapter);
        place.adapter.onBindViewHolder(holder, place.local, payloads);
    }

    @Override
    public long getItemId(int position) {
        Place place = findPlace(position);
        if (place == null) return RecyclerView.NO_ID;
        long id = place.adapter.getItemId(place.local);
        if (id == RecyclerView.NO_ID) id = place.local;
        return ((long) place.index << 32) | (id & 0xffffffffL);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        Adapter owner = mHolderOwners.get(holder);
        if (owner != null) owner.onViewAttachedToWindow(holder);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        Adapter owner = mHolderOwners.get(holder);
        if (owner != null) owner.onViewDetachedFromWindow(holder);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        Adapter owner = mHolderOwners.get(holder);
        if (owner != null) owner.onViewRecycled(holder);
    }
}

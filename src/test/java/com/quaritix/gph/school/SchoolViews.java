package com.quaritix.gph.school;

import com.quaritix.gph.AppTest;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/** Binds the rows of the school screens' lists and finds their views by text. */
public final class SchoolViews {
    private SchoolViews() {
    }

    /** The row at position of the list, created and bound by the list's own adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        ViewGroup parent = new FrameLayout(list.getContext());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        parent.addView(holder.itemView);
        return holder.itemView;
    }

    /** The row at position as the list shows it, scrolled into view as a user would. */
    public static View shownRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder shown = list.findViewHolderForAdapterPosition(position);
        if (shown == null) throw new AssertionError("row " + position + " not shown");
        return shown.itemView;
    }

    /** Whether some row of the list shows text. */
    public static boolean listShows(RecyclerView list, String text) {
        if (list.getAdapter() == null) return false;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (AppTest.withText(row(list, i), text) != null) return true;
        }
        return false;
    }

}

/*
 * Finds the activity's four bound views under a root view and assigns them to its fields. The root
 * is either the one given or the window's decor view. Each lookup is required and cast to the
 * field's type. unbind clears the fields and may run only once per binding.
 */
package com.quaritix.gph.main.home.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class SearchAdvPubInfoListActivity_ViewBinding implements Unbinder {
    private SearchAdvPubInfoListActivity target;

    public SearchAdvPubInfoListActivity_ViewBinding(SearchAdvPubInfoListActivity target) {
        // Uses the window's decor view as the root, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public SearchAdvPubInfoListActivity_ViewBinding(SearchAdvPubInfoListActivity target, View source) {
        this.target = target;

        target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        target.etSearchReady = Utils.findRequiredViewAsType(source, R.id.edit_search_ready, "field 'etSearchReady'", TextView.class);
        target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete_search, "field 'ivDelete'", ImageView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SearchAdvPubInfoListActivity target = this.target;
        // A second unbind throws, because the first call has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlBack = null;
        target.etSearchReady = null;
        target.ivDelete = null;
        target.mRecyclerView = null;
    }
}

/*
 * Generated ButterKnife binding that assigns SearchAdvPubInfoListActivity's four annotated view
 * fields from a root view and sets them back to null on unbind.
 */
package com.quaritix.gph.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class SearchAdvPubInfoListActivity_ViewBinding implements Unbinder {
    private SearchAdvPubInfoListActivity target;

    @UiThread
    public SearchAdvPubInfoListActivity_ViewBinding(SearchAdvPubInfoListActivity target) {
        // With only the activity given, the window's decor view is the root searched for each id.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchAdvPubInfoListActivity_ViewBinding(SearchAdvPubInfoListActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view is not of
        // the given type, with the quoted field name in the message.
        target.rlBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'rlBack'", RelativeLayout.class);
        target.etSearchReady = Utils.findRequiredViewAsType(source, R.id.edit_search_ready, "field 'etSearchReady'", TextView.class);
        target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete_search, "field 'ivDelete'", ImageView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'mRecyclerView'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SearchAdvPubInfoListActivity target = this.target;
        // Calling unbind a second time throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlBack = null;
        target.etSearchReady = null;
        target.ivDelete = null;
        target.mRecyclerView = null;
    }
}

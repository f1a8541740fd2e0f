/*
 * Connects the four views of the SearchPubInfoListActivity layout (back area, search text, delete
 * icon and list) to the activity's fields by id, and clears them on unbind. Each lookup needs its
 * id to exist and to have the matching type, or it fails with the quoted field name. unbind may
 * run once per binding and throws on a second call.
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

public class SearchPubInfoListActivity_ViewBinding implements Unbinder {
  private SearchPubInfoListActivity target;

  public SearchPubInfoListActivity_ViewBinding(SearchPubInfoListActivity target) {
    // The decor view is the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SearchPubInfoListActivity_ViewBinding(SearchPubInfoListActivity target, View source) {
    this.target = target;

    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.etSearchReady = Utils.findRequiredViewAsType(source, R.id.edit_search_ready, "field 'etSearchReady'", TextView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete_search, "field 'ivDelete'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchPubInfoListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled first, which is what makes a repeated unbind throw.
    this.target = null;

    target.rlBack = null;
    target.etSearchReady = null;
    target.ivDelete = null;
    target.mRecyclerView = null;
  }
}

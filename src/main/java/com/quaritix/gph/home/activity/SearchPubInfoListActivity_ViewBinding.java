/*
 * Implements the Butter Knife binding for SearchPubInfoListActivity: it finds its four @BindView
 * views by id under a root view and casts each one to the field's type. unbind nulls them and
 * drops the target, so a second call throws IllegalStateException.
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

public class SearchPubInfoListActivity_ViewBinding implements Unbinder {
  private SearchPubInfoListActivity target;

  @UiThread
  public SearchPubInfoListActivity_ViewBinding(SearchPubInfoListActivity target) {
    // With no root given, the activity's window decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchPubInfoListActivity_ViewBinding(SearchPubInfoListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view's type does not match the
    // field.
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'rlBack'", RelativeLayout.class);
    target.etSearchReady = Utils.findRequiredViewAsType(source, R.id.edit_search_ready, "field 'etSearchReady'", TextView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete_search, "field 'ivDelete'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchPubInfoListActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlBack = null;
    target.etSearchReady = null;
    target.ivDelete = null;
    target.mRecyclerView = null;
  }
}

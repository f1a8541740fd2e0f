/*
 * Binds the back icon, the RecyclerView and the TabLayout of the today list screen to
 * TodayIndulgenceActivity fields, and nulls them on unbind(). Construct once, then unbind once; a
 * second unbind() throws.
 */
package com.quaritix.gph.main.home.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.google.android.material.tabs.TabLayout;

public class TodayIndulgenceActivity_ViewBinding implements Unbinder {
  private TodayIndulgenceActivity target;

  public TodayIndulgenceActivity_ViewBinding(TodayIndulgenceActivity target) {
    // The decor view is used as the search root, covering the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public TodayIndulgenceActivity_ViewBinding(TodayIndulgenceActivity target, View source) {
    this.target = target;

    // The lookup throws if the id is missing or the view is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.ry_home_today, "field 'mRecyclerView'", RecyclerView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back_home_today, "field 'ivBack'", ImageView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout_today, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    TodayIndulgenceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before nulling the fields makes a repeated unbind() fail at the
    // check.
    this.target = null;

    target.mRecyclerView = null;
    target.ivBack = null;
    target.tabLayout = null;
  }
}

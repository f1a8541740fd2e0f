/*
 * Fills NewRecommendActivity's back icon, RecyclerView and TabLayout fields from views found by id
 * under a root view. Each view must exist and is cast to its type. unbind clears the activity
 * reference and then the three fields.
 */
package com.quaritix.gph.main.home.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.google.android.material.tabs.TabLayout;

public class NewRecommendActivity_ViewBinding implements Unbinder {
  private NewRecommendActivity target;

  public NewRecommendActivity_ViewBinding(NewRecommendActivity target) {
    // Binding from the activity alone searches its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public NewRecommendActivity_ViewBinding(NewRecommendActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back_new, "field 'ivBack'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.ry_home_new, "field 'mRecyclerView'", RecyclerView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout_new, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    NewRecommendActivity target = this.target;
    // Unbinding a second time throws IllegalStateException, because the first call has already set
    // target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.mRecyclerView = null;
    target.tabLayout = null;
  }
}

/*
 * Looks up the group list and the three floating image buttons by id in the source view and stores
 * them in StoreAllGroupFragment's fields. unbind nulls all four fields and drops the target, so a
 * second call throws IllegalStateException. The fragment's click handling depends on these ids
 * matching its switch cases.
 */
package com.quaritix.gph.main.home.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class StoreAllGroupFragment_ViewBinding implements Unbinder {
  private StoreAllGroupFragment target;

  public StoreAllGroupFragment_ViewBinding(StoreAllGroupFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field if the id is absent or the view
    // has another type, so the layout must contain all four ids.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.ry_admart_group, "field 'mRecyclerView'", RecyclerView.class);
    target.ivFab = Utils.findRequiredViewAsType(source, R.id.fab_allgroup, "field 'ivFab'", ImageView.class);
    target.fab1_home_pay = Utils.findRequiredViewAsType(source, R.id.fab1_home_pay, "field 'fab1_home_pay'", ImageView.class);
    target.fab2_phone = Utils.findRequiredViewAsType(source, R.id.fab2_phone, "field 'fab2_phone'", ImageView.class);
  }

  @Override
  public void unbind() {
    StoreAllGroupFragment target = this.target;
    // Clearing this.target before nulling the fields means that any later unbind hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.ivFab = null;
    target.fab1_home_pay = null;
    target.fab2_phone = null;
  }
}

/*
 * Connects the views in AddressChoiceActivity's layout to its ButterKnife fields and clears them
 * again. The constructors look up each field by id under the given root, by default the window's
 * decor view, and fail if a view is missing or has another type. unbind sets the same fields to
 * null and may run only once, since a second call throws.
 */
package com.quaritix.gph.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class AddressChoiceActivity_ViewBinding implements Unbinder {
  /**
   * Kept only until unbind, which sets it to null to mark the bindings as cleared.
   */
  private AddressChoiceActivity target;

  @UiThread
  public AddressChoiceActivity_ViewBinding(AddressChoiceActivity target) {
    // Searching the decor view covers the whole window, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddressChoiceActivity_ViewBinding(AddressChoiceActivity target, View source) {
    this.target = target;

    // Each lookup casts to the field's declared type, and the quoted text names the field in the
    // error message.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back_city, "field 'ivBack'", RelativeLayout.class);
    target.lv_left = Utils.findRequiredViewAsType(source, R.id.top_lv_add, "field 'lv_left'", ListView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.top_rv_addrig, "field 'mRecyclerView'", RecyclerView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.rlLocation = Utils.findRequiredViewAsType(source, R.id.rl_location, "field 'rlLocation'", RelativeLayout.class);
    target.tvLocationName = Utils.findRequiredViewAsType(source, R.id.tv_location_name, "field 'tvLocationName'", TextView.class);
    target.ivLocation = Utils.findRequiredViewAsType(source, R.id.iv_location, "field 'ivLocation'", ImageView.class);
    target.rlLocation1 = Utils.findRequiredViewAsType(source, R.id.rl_location_gd, "field 'rlLocation1'", RelativeLayout.class);
    target.llLocation2 = Utils.findRequiredViewAsType(source, R.id.ll_city, "field 'llLocation2'", LinearLayout.class);
    target.etSearchCity = Utils.findRequiredViewAsType(source, R.id.edit_search_city, "field 'etSearchCity'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressChoiceActivity target = this.target;
    // Being null here means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.lv_left = null;
    target.mRecyclerView = null;
    target.tvLocation = null;
    target.rlLocation = null;
    target.tvLocationName = null;
    target.ivLocation = null;
    target.rlLocation1 = null;
    target.llLocation2 = null;
    target.etSearchCity = null;
  }
}

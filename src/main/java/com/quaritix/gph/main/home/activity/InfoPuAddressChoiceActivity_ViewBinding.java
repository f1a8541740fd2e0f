/*
 * Sets the activity's @BindView fields from views found by id, and clears them again on unbind;
 * ButterKnife.bind uses this class. The one-argument constructor searches the activity window's
 * decor view, and the two-argument one searches a given root. Every lookup is required, so a
 * missing id or a wrong view type fails at bind time.
 */
package com.quaritix.gph.main.home.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class InfoPuAddressChoiceActivity_ViewBinding implements Unbinder {
  private InfoPuAddressChoiceActivity target;

  public InfoPuAddressChoiceActivity_ViewBinding(InfoPuAddressChoiceActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public InfoPuAddressChoiceActivity_ViewBinding(InfoPuAddressChoiceActivity target,
      View source) {
    this.target = target;

    // Each lookup checks both that the id exists and that the view has the field's type.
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
  public void unbind() {
    InfoPuAddressChoiceActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity no longer holds its views after unbinding.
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

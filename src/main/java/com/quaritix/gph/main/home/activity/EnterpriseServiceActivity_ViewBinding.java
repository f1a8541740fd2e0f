/*
 * Connects EnterpriseServiceActivity's annotated fields to its views and clears them again. The
 * one-argument constructor searches the decor view. The two-argument constructor resolves each id
 * in the given view. unbind nulls every field.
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class EnterpriseServiceActivity_ViewBinding implements Unbinder {
  private EnterpriseServiceActivity target;

  public EnterpriseServiceActivity_ViewBinding(EnterpriseServiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EnterpriseServiceActivity_ViewBinding(EnterpriseServiceActivity target, View source) {
    this.target = target;

    // Any missing id or wrong view type throws during construction and names the field, so the
    // activity fails at bind time rather than on first use.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_location_back, "field 'ivBack'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerview_home, "field 'mRecyclerView'", RecyclerView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title_home_ad, "field 'rlTitle'", RelativeLayout.class);
    target.tv_title_ad_en = Utils.findRequiredViewAsType(source, R.id.tv_title_ad_en, "field 'tv_title_ad_en'", TextView.class);
    // The title background is a plain View, so it is looked up without a cast or type check.
    target.v_enter_service_title_bg = Utils.findRequiredView(source, R.id.v_enter_service_title_bg, "field 'v_enter_service_title_bg'");
  }

  @Override
  public void unbind() {
    EnterpriseServiceActivity target = this.target;
    // The first call clears target; any later call throws instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.ivBack = null;
    target.mRecyclerView = null;
    target.rlTitle = null;
    target.tv_title_ad_en = null;
    target.v_enter_service_title_bg = null;
  }
}

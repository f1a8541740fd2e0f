/*
 * Binds ProfessionalInformationActivity's eight view fields by id for ButterKnife, and unbind()
 * nulls them. The activity calls ButterKnife.bind(this) right after setContentView, which uses the
 * single-argument constructor.
 */
package com.quaritix.gph.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class ProfessionalInformationActivity_ViewBinding implements Unbinder {
  private ProfessionalInformationActivity target;

  @UiThread
  public ProfessionalInformationActivity_ViewBinding(ProfessionalInformationActivity target) {
    // Uses the decor view as the search root, so every lookup covers the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfessionalInformationActivity_ViewBinding(ProfessionalInformationActivity target,
      View source) {
    this.target = target;

    // A missing id or a wrong view class throws IllegalStateException at bind time. mViewPager and
    // viewPager are two different ViewPagers with distinct ids.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back_pi, "field 'ivBack'", ImageView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_pager, "field 'viewPager'", ViewPager.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title_pi, "field 'rlTitle'", RelativeLayout.class);
    target.ivPublish = Utils.findRequiredViewAsType(source, R.id.iv_publish, "field 'ivPublish'", ImageView.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.pub_info_search, "field 'ivSearch'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfessionalInformationActivity target = this.target;
    // Fails on a second unbind because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.mViewPager = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.appBarLayout = null;
    target.rlTitle = null;
    target.ivPublish = null;
    target.ivSearch = null;
  }
}

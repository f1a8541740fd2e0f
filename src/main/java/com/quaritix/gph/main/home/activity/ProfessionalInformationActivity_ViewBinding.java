/*
 * Connects the ten views of the professional information screen to the activity's fields and later
 * clears them, checking each id and widget type while binding.
 */
package com.quaritix.gph.main.home.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class ProfessionalInformationActivity_ViewBinding implements Unbinder {
  private ProfessionalInformationActivity target;

  public ProfessionalInformationActivity_ViewBinding(ProfessionalInformationActivity target) {
    // Searches from the window's decor view, so the content layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ProfessionalInformationActivity_ViewBinding(ProfessionalInformationActivity target,
      View source) {
    this.target = target;

    // A missing id, or a view of a class other than the named one, makes the lookup throw with the
    // field named in the message. Only v_pro_info_title_bg is taken as a plain View without a type
    // check.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back_pi, "field 'ivBack'", ImageView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_pro_info_cate, "field 'viewPager'", ViewPager.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title_pi, "field 'rlTitle'", RelativeLayout.class);
    target.ivPublish = Utils.findRequiredViewAsType(source, R.id.iv_publish, "field 'ivPublish'", ImageView.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.pub_info_search, "field 'ivSearch'", ImageView.class);
    target.tv_title_profess = Utils.findRequiredViewAsType(source, R.id.tv_title_profess, "field 'tv_title_profess'", TextView.class);
    target.v_pro_info_title_bg = Utils.findRequiredView(source, R.id.v_pro_info_title_bg, "field 'v_pro_info_title_bg'");
  }

  @Override
  public void unbind() {
    ProfessionalInformationActivity target = this.target;
    // Clearing target before the fields makes a repeated unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same fields the constructor set, so the activity stops holding these views.
    target.ivBack = null;
    target.mViewPager = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.appBarLayout = null;
    target.rlTitle = null;
    target.ivPublish = null;
    target.ivSearch = null;
    target.tv_title_profess = null;
    target.v_pro_info_title_bg = null;
  }
}

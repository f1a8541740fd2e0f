/*
 * Connects CategoryInfoActivity's annotated fields to the views in its layout and clears them
 * again. The one-argument constructor searches the activity's decor view. The two-argument
 * constructor looks up each id in the given view and casts it to the field's type. unbind sets
 * every field back to null.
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
import com.google.android.material.tabs.TabLayout;

public class CategoryInfoActivity_ViewBinding implements Unbinder {
  private CategoryInfoActivity target;

  public CategoryInfoActivity_ViewBinding(CategoryInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CategoryInfoActivity_ViewBinding(CategoryInfoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception that names the field when the id is absent or
    // the view has another type. A layout change therefore shows up as soon as the screen is
    // bound.
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.iv_location_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.quaritix.reslib.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivPublish = Utils.findRequiredViewAsType(source, R.id.iv_publish, "field 'ivPublish'", ImageView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    CategoryInfoActivity target = this.target;
    // unbind works only once, because target is cleared on the first call and a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlBack = null;
    target.tvTitle = null;
    target.ivPublish = null;
    target.mViewPager = null;
    target.tabLayout = null;
  }
}

/*
 * Looks up the five views that CategoryInfoActivity needs and assigns them to its package-visible
 * fields, then clears them again on unbind. The one-argument constructor searches the window's
 * decor view, so it must run after setContentView has inflated the layout. findRequiredViewAsType
 * throws, naming the field, if an id is absent or has another type. unbind can succeed once only,
 * because a second call finds target already nulled and throws IllegalStateException.
 */
package com.quaritix.gph.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class CategoryInfoActivity_ViewBinding implements Unbinder {
  private CategoryInfoActivity target;

  @UiThread
  public CategoryInfoActivity_ViewBinding(CategoryInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CategoryInfoActivity_ViewBinding(CategoryInfoActivity target, View source) {
    this.target = target;

    target.rlBack = Utils.findRequiredViewAsType(source, R.id.iv_location_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivPublish = Utils.findRequiredViewAsType(source, R.id.iv_publish, "field 'ivPublish'", ImageView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what lets the check above detect a repeated unbind.
    this.target = null;

    target.rlBack = null;
    target.tvTitle = null;
    target.ivPublish = null;
    target.mViewPager = null;
    target.tabLayout = null;
  }
}

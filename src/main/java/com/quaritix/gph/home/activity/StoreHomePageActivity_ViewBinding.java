/*
 * Butter Knife binding for StoreHomePageActivity. The constructor looks up each @BindView field by
 * its id inside a source view and assigns it to the activity after checking the type. unbind
 * clears those fields and detaches the binding, so each instance can be unbound only once. The
 * description strings name the field in the error reported when a required view is absent.
 */
package com.quaritix.gph.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

/**
 * Holds the bound activity until unbind clears it.
 */
public class StoreHomePageActivity_ViewBinding implements Unbinder {
  private StoreHomePageActivity target;

  @UiThread
  public StoreHomePageActivity_ViewBinding(StoreHomePageActivity target) {
    // The window's decor view is the default source, so the layout must already be set; the
    // activity does this in onCreate, before init binds in onResume.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StoreHomePageActivity_ViewBinding(StoreHomePageActivity target, View source) {
    this.target = target;

    // Every lookup is required and typed to the declared field class, for example iv_back_store as
    // a RelativeLayout.
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.iv_back_store, "field 'rlBack'", RelativeLayout.class);
    target.shareStore = Utils.findRequiredViewAsType(source, R.id.iv_share_store, "field 'shareStore'", ImageView.class);
    target.ivFocus = Utils.findRequiredViewAsType(source, R.id.iv_focus, "field 'ivFocus'", ImageView.class);
    target.ll_tab01 = Utils.findRequiredViewAsType(source, R.id.id_tab01_store, "field 'll_tab01'", LinearLayout.class);
    target.ll_tab02 = Utils.findRequiredViewAsType(source, R.id.id_tab02_store, "field 'll_tab02'", LinearLayout.class);
    target.ll_tab03 = Utils.findRequiredViewAsType(source, R.id.id_tab03_store, "field 'll_tab03'", LinearLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.id_viewpager_store, "field 'mViewPager'", ViewPager.class);
    target.mTabLine = Utils.findRequiredViewAsType(source, R.id.id_tab_line_store, "field 'mTabLine'", ImageView.class);
    target.id_tab01_info = Utils.findRequiredViewAsType(source, R.id.id_tab01_info_store, "field 'id_tab01_info'", TextView.class);
    target.id_tab02_info = Utils.findRequiredViewAsType(source, R.id.id_tab02_info_store, "field 'id_tab02_info'", TextView.class);
    target.id_tab03_info = Utils.findRequiredViewAsType(source, R.id.id_tab03_info_store, "field 'id_tab03_info'", TextView.class);
    target.ivStore = Utils.findRequiredViewAsType(source, R.id.iv_store, "field 'ivStore'", ImageView.class);
    target.tvStoreName = Utils.findRequiredViewAsType(source, R.id.tv_store_name, "field 'tvStoreName'", TextView.class);
    target.ivZy = Utils.findRequiredViewAsType(source, R.id.iv_store_zy, "field 'ivZy'", ImageView.class);
    target.tvStoreAttNo = Utils.findRequiredViewAsType(source, R.id.tv_store_focus_no, "field 'tvStoreAttNo'", TextView.class);
    target.rlSearch = Utils.findRequiredViewAsType(source, R.id.store_home_search, "field 'rlSearch'", RelativeLayout.class);
    target.rlSearchStore = Utils.findRequiredViewAsType(source, R.id.rl_search_store, "field 'rlSearchStore'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreHomePageActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the activity's references to the views.
    target.rlBack = null;
    target.shareStore = null;
    target.ivFocus = null;
    target.ll_tab01 = null;
    target.ll_tab02 = null;
    target.ll_tab03 = null;
    target.mViewPager = null;
    target.mTabLine = null;
    target.id_tab01_info = null;
    target.id_tab02_info = null;
    target.id_tab03_info = null;
    target.ivStore = null;
    target.tvStoreName = null;
    target.ivZy = null;
    target.tvStoreAttNo = null;
    target.rlSearch = null;
    target.rlSearchStore = null;
  }
}

/*
 * Fills MyBillActivity's eleven annotated view fields from the layout and nulls them all in
 * unbind. These are the back button, the pager, the tab line, four tab labels and four tab
 * containers. Each lookup is by id and is cast to the field's widget type, so a missing or
 * mistyped view fails at bind time.
 */
package com.quaritix.gph.bill.activity;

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

public class MyBillActivity_ViewBinding implements Unbinder {
  private MyBillActivity target;

  @UiThread
  public MyBillActivity_ViewBinding(MyBillActivity target) {
    // Uses the window's decor view as the search root, so the activity's content must already be
    // set; MyBillActivity binds right after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyBillActivity_ViewBinding(MyBillActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_mybill_back, "field 'ivBack'", RelativeLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.id_viewpager, "field 'mViewPager'", ViewPager.class);
    // This is the same view that initTabLine later fetches again by the same id.
    target.mTabLine = Utils.findRequiredViewAsType(source, R.id.id_tab_line, "field 'mTabLine'", ImageView.class);
    target.id_tab01_info = Utils.findRequiredViewAsType(source, R.id.id_tab01_info, "field 'id_tab01_info'", TextView.class);
    target.id_tab02_info = Utils.findRequiredViewAsType(source, R.id.id_tab02_info, "field 'id_tab02_info'", TextView.class);
    target.id_tab03_info = Utils.findRequiredViewAsType(source, R.id.id_tab03_info, "field 'id_tab03_info'", TextView.class);
    target.id_tab04_info = Utils.findRequiredViewAsType(source, R.id.id_tab04_info, "field 'id_tab04_info'", TextView.class);
    target.mTab01 = Utils.findRequiredViewAsType(source, R.id.id_tab01, "field 'mTab01'", LinearLayout.class);
    target.mTab02 = Utils.findRequiredViewAsType(source, R.id.id_tab02, "field 'mTab02'", LinearLayout.class);
    target.mTab03 = Utils.findRequiredViewAsType(source, R.id.id_tab03, "field 'mTab03'", LinearLayout.class);
    target.mTab04 = Utils.findRequiredViewAsType(source, R.id.id_tab04, "field 'mTab04'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyBillActivity target = this.target;
    // Because target is cleared before the fields, unbind is one-shot and any second call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the activity's view fields are null, so any listener or page callback that
    // still reaches them would fail.
    target.ivBack = null;
    target.mViewPager = null;
    target.mTabLine = null;
    target.id_tab01_info = null;
    target.id_tab02_info = null;
    target.id_tab03_info = null;
    target.id_tab04_info = null;
    target.mTab01 = null;
    target.mTab02 = null;
    target.mTab03 = null;
    target.mTab04 = null;
  }
}

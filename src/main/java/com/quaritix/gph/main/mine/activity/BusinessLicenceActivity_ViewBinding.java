/*
 * Binds BusinessLicenceActivity's three view fields for ButterKnife by looking them up by id under
 * a root view, and clears them again in unbind.
 */
package com.quaritix.gph.main.mine.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class BusinessLicenceActivity_ViewBinding implements Unbinder {
  private BusinessLicenceActivity target;

  @UiThread
  public BusinessLicenceActivity_ViewBinding(BusinessLicenceActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set with
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BusinessLicenceActivity_ViewBinding(BusinessLicenceActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or has another type. The quoted text names
    // the field in that error.
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.iv_person_back, "field 'rlBack'", RelativeLayout.class);
    target.ivLicence = Utils.findRequiredViewAsType(source, R.id.iv_licence, "field 'ivLicence'", ImageView.class);
    target.ivBaoc = Utils.findRequiredViewAsType(source, R.id.iv_baoc, "field 'ivBaoc'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusinessLicenceActivity target = this.target;
    // A second unbind throws, because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlBack = null;
    target.ivLicence = null;
    target.ivBaoc = null;
  }
}

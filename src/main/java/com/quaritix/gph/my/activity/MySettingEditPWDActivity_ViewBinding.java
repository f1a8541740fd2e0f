/*
 * Fills the password-reset activity's view fields by looking up each id under a root view, and
 * nulls them again on unbind. The one-argument constructor searches the window's decor view; the
 * two-argument one accepts any root.
 */
package com.quaritix.gph.my.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class MySettingEditPWDActivity_ViewBinding implements Unbinder {
  private MySettingEditPWDActivity target;

  @UiThread
  public MySettingEditPWDActivity_ViewBinding(MySettingEditPWDActivity target) {
    // Searches the whole window, so the layout must already be set with setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MySettingEditPWDActivity_ViewBinding(MySettingEditPWDActivity target, View source) {
    this.target = target;

    // Each lookup finds the view by id under source and casts it to the field's type. The quoted
    // field name appears in the error raised when the view is missing or of another type.
    target.etEditPhone = Utils.findRequiredViewAsType(source, R.id.et_edit_phone, "field 'etEditPhone'", TextView.class);
    target.etEditYZM = Utils.findRequiredViewAsType(source, R.id.et_edit_yzm, "field 'etEditYZM'", EditText.class);
    target.tvGetYZM = Utils.findRequiredViewAsType(source, R.id.tv_register_yzm, "field 'tvGetYZM'", TextView.class);
    target.etNewPWD = Utils.findRequiredViewAsType(source, R.id.et_input_newpwd, "field 'etNewPWD'", EditText.class);
    target.etNewPWDAg = Utils.findRequiredViewAsType(source, R.id.et_input_newpwd_again, "field 'etNewPWDAg'", EditText.class);
    target.btnComfirmEdit = Utils.findRequiredViewAsType(source, R.id.btn_comfirm_edit, "field 'btnComfirmEdit'", Button.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_mysetting_back, "field 'ivBack'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MySettingEditPWDActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeated unbind fail at the check above instead of
    // running twice.
    this.target = null;

    target.etEditPhone = null;
    target.etEditYZM = null;
    target.tvGetYZM = null;
    target.etNewPWD = null;
    target.etNewPWDAg = null;
    target.btnComfirmEdit = null;
    target.ivBack = null;
  }
}

/*
 * Assigns the seven view fields of MySettingEditPWDActivity from a root view and clears them in
 * unbind. The single-argument constructor uses the activity window's decor view as that root. Each
 * lookup goes through findRequiredViewAsType, which requires the id to be present and the view to
 * have the field's type. etEditPhone is bound as a TextView and ivBack as a RelativeLayout,
 * matching their declarations in the activity. unbind may run only once, since it clears target
 * before nulling the fields and throws IllegalStateException when target is already null.
 */
package com.quaritix.gph.main.mine.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class MySettingEditPWDActivity_ViewBinding implements Unbinder {
  private MySettingEditPWDActivity target;

  @UiThread
  public MySettingEditPWDActivity_ViewBinding(MySettingEditPWDActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MySettingEditPWDActivity_ViewBinding(MySettingEditPWDActivity target, View source) {
    this.target = target;

    target.etEditPhone = Utils.findRequiredViewAsType(source, R.id.et_edit_phone, "field 'etEditPhone'", TextView.class);
    target.etEditYZM = Utils.findRequiredViewAsType(source, R.id.et_edit_yzm, "field 'etEditYZM'", EditText.class);
    // tvGetYZM is the view whose text, enabled and clickable state the activity's countdown
    // changes.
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

/*
 * Assigns SettingNicknameActivity's four view fields by id from a root view and nulls them again
 * on unbind. The single-argument constructor takes the activity's decor view as that root. Every
 * lookup is required, so a missing id or wrong view type throws during binding. A second unbind
 * throws instead of passing silently.
 */
package com.quaritix.gph.my.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

/**
 * Keeps the target activity only between binding and unbind.
 */
public class SettingNicknameActivity_ViewBinding implements Unbinder {
  private SettingNicknameActivity target;

  @UiThread
  public SettingNicknameActivity_ViewBinding(SettingNicknameActivity target) {
    // Uses the decor view so lookups cover the whole content layout set in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingNicknameActivity_ViewBinding(SettingNicknameActivity target, View source) {
    this.target = target;

    // The field name string appears in the exception if the view is absent or has another type.
    target.etInputName = Utils.findRequiredViewAsType(source, R.id.et_input_nickname, "field 'etInputName'", EditText.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_persondata_back, "field 'ivBack'", RelativeLayout.class);
    target.tvComplete = Utils.findRequiredViewAsType(source, R.id.tv_complete, "field 'tvComplete'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingNicknameActivity target = this.target;
    // A null target means bindings were already cleared, so a repeated unbind is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the activity's references to its views.
    target.etInputName = null;
    target.ivDelete = null;
    target.ivBack = null;
    target.tvComplete = null;
  }
}

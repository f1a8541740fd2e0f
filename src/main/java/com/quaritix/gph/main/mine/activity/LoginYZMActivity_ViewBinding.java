/*
 * Binds the seven views that LoginYZMActivity marks with @BindView into its fields and clears them
 * again on unbind. Each lookup uses findRequiredViewAsType, which throws when no view has that id
 * or the view has another type, naming the field from the given string.
 */
package com.quaritix.gph.main.mine.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class LoginYZMActivity_ViewBinding implements Unbinder {
  private LoginYZMActivity target;

  @UiThread
  public LoginYZMActivity_ViewBinding(LoginYZMActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginYZMActivity_ViewBinding(LoginYZMActivity target, View source) {
    this.target = target;

    target.tvLoginPwd = Utils.findRequiredViewAsType(source, R.id.tv_login_pwd, "field 'tvLoginPwd'", TextView.class);
    target.tvGetYzm = Utils.findRequiredViewAsType(source, R.id.tv_register_yzm, "field 'tvGetYzm'", TextView.class);
    target.ivLogin = Utils.findRequiredViewAsType(source, R.id.iv_login, "field 'ivLogin'", ImageView.class);
    target.etInputPhone = Utils.findRequiredViewAsType(source, R.id.et_input_phone, "field 'etInputPhone'", EditText.class);
    target.etInputYZM = Utils.findRequiredViewAsType(source, R.id.registered_yanzhengmaet, "field 'etInputYZM'", EditText.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back_loginyzm, "field 'ivBack'", RelativeLayout.class);
    target.imageView14 = Utils.findRequiredViewAsType(source, R.id.imageView14, "field 'imageView14'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clears target before the fields, so a second unbind throws at the check above instead of
    // running twice.
    LoginYZMActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLoginPwd = null;
    target.tvGetYzm = null;
    target.ivLogin = null;
    target.etInputPhone = null;
    target.etInputYZM = null;
    target.ivBack = null;
    target.imageView14 = null;
  }
}

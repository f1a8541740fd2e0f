/*
 * Connects LoginPwdActivity's annotated view fields to the views in its layout and later
 * disconnects them. The constructor looks up each ID in a source view and writes the result
 * straight into the activity's fields. That works because both classes share a package and the
 * fields are not private. unbind clears those fields and this binding's target.
 */
package com.quaritix.gph.main.mine.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class LoginPwdActivity_ViewBinding implements Unbinder {
    private LoginPwdActivity target;

    @UiThread
    public LoginPwdActivity_ViewBinding(LoginPwdActivity target) {
        // Binds against the activity's decor view, so every ID is searched in the whole window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginPwdActivity_ViewBinding(LoginPwdActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the ID is missing or the view has another type.
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", RelativeLayout.class);
        target.tvGotoLoginYZM = Utils.findRequiredViewAsType(source, R.id.tv_login_yzm, "field 'tvGotoLoginYZM'", TextView.class);
        target.ivLogin = Utils.findRequiredViewAsType(source, R.id.imageView4, "field 'ivLogin'", ImageView.class);
        target.etInputPhone = Utils.findRequiredViewAsType(source, R.id.et_input_phone, "field 'etInputPhone'", EditText.class);
        target.etInputPwd = Utils.findRequiredViewAsType(source, R.id.registered_yanzhengmaet, "field 'etInputPwd'", EditText.class);
        target.ivChange = Utils.findRequiredViewAsType(source, R.id.iv_change, "field 'ivChange'", ToggleButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginPwdActivity target = this.target;
        // A second unbind call throws, since target is cleared just below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the view references held by the activity.
        target.iv_back = null;
        target.tvGotoLoginYZM = null;
        target.ivLogin = null;
        target.etInputPhone = null;
        target.etInputPwd = null;
        target.ivChange = null;
    }
}

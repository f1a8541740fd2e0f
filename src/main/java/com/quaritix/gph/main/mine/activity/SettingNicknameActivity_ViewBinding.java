/*
 * Binds the nickname input, clear icon, back container and complete button from the given view
 * tree into SettingNicknameActivity's fields, and releases them on unbind. Each lookup throws when
 * its id is missing or its view is not the expected type. The constructor that takes only the
 * activity uses the window's decor view, so setContentView must come first, and unbinding a second
 * time throws because target has been cleared.
 */
package com.quaritix.gph.main.mine.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class SettingNicknameActivity_ViewBinding implements Unbinder {
    private SettingNicknameActivity target;

    @UiThread
    public SettingNicknameActivity_ViewBinding(SettingNicknameActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingNicknameActivity_ViewBinding(SettingNicknameActivity target, View source) {
        this.target = target;

        target.etInputName = Utils.findRequiredViewAsType(source, R.id.et_input_nickname, "field 'etInputName'", EditText.class);
        target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_persondata_back, "field 'ivBack'", RelativeLayout.class);
        target.tvComplete = Utils.findRequiredViewAsType(source, R.id.tv_complete, "field 'tvComplete'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingNicknameActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etInputName = null;
        target.ivDelete = null;
        target.ivBack = null;
        target.tvComplete = null;
    }
}

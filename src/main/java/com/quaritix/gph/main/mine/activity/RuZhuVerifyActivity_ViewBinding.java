/*
 * Looks up the six views of RuZhuVerifyActivity by id, assigns them to its package-private fields
 * and clears them on unbind. The one-argument constructor searches the window's decor view, so it
 * must run after setContentView. Each lookup throws if an id is missing or the view has another
 * type.
 */
package com.quaritix.gph.main.mine.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class RuZhuVerifyActivity_ViewBinding implements Unbinder {
    private RuZhuVerifyActivity target;

    @UiThread
    public RuZhuVerifyActivity_ViewBinding(RuZhuVerifyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RuZhuVerifyActivity_ViewBinding(RuZhuVerifyActivity target, View source) {
        this.target = target;

        // The quoted field name appears in the error raised when this lookup fails.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_shenhe_back, "field 'ivBack'", RelativeLayout.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_shenhe_status, "field 'tvStatus'", TextView.class);
        target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_shenhe_info, "field 'tvInfo'", TextView.class);
        target.ivStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'ivStatus'", ImageView.class);
        target.ivReCommit = Utils.findRequiredViewAsType(source, R.id.iv_recommit, "field 'ivReCommit'", TextView.class);
        target.ivBackHome = Utils.findRequiredViewAsType(source, R.id.iv_back_home, "field 'ivBackHome'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RuZhuVerifyActivity target = this.target;
        // target is cleared below, so calling unbind a second time throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.tvStatus = null;
        target.tvInfo = null;
        target.ivStatus = null;
        target.ivReCommit = null;
        target.ivBackHome = null;
    }
}

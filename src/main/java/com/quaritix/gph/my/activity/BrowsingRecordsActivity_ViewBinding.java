/*
 * Finds the activity's eight annotated views by id and assigns them to its fields, then sets those
 * fields back to null on unbind. The single-argument constructor uses the activity's window as the
 * root, while the other accepts any root view.
 */
package com.quaritix.gph.my.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class BrowsingRecordsActivity_ViewBinding implements Unbinder {
    private BrowsingRecordsActivity target;

    @UiThread
    public BrowsingRecordsActivity_ViewBinding(BrowsingRecordsActivity target) {
        // Uses the window's decor view as the search root, so the content view must already be
        // set, as onCreate does before ButterKnife.bind.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BrowsingRecordsActivity_ViewBinding(BrowsingRecordsActivity target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a wrong view type fails with the field name in
        // the message instead of leaving the field null.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_browsing_back, "field 'ivBack'", RelativeLayout.class);
        target.browsingRecycleView = Utils.findRequiredViewAsType(source, R.id.recycleview_browsing, "field 'browsingRecycleView'", RecyclerView.class);
        target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
        target.rlCheckAll = Utils.findRequiredViewAsType(source, R.id.ll_check_all, "field 'rlCheckAll'", RelativeLayout.class);
        target.tvComplete = Utils.findRequiredViewAsType(source, R.id.tv_complete, "field 'tvComplete'", TextView.class);
        target.checkBoxAll = Utils.findRequiredViewAsType(source, R.id.checkbox_all, "field 'checkBoxAll'", CheckBox.class);
        target.btn_delete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btn_delete'", Button.class);
        target.tvSelectNum = Utils.findRequiredViewAsType(source, R.id.select_num, "field 'tvSelectNum'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BrowsingRecordsActivity target = this.target;
        // target is nulled on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.browsingRecycleView = null;
        target.tvEdit = null;
        target.rlCheckAll = null;
        target.tvComplete = null;
        target.checkBoxAll = null;
        target.btn_delete = null;
        target.tvSelectNum = null;
    }
}

/*
 * Butter Knife binding for InformationPublishActivity: the constructor looks up each bound view by
 * id in the source view, checks its type and assigns it to the matching activity field. unbind
 * sets those fields back to null and refuses a second call.
 */
package com.quaritix.gph.main.home.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.quaritix.gph.main.home.view.TagsGridView;

public class InformationPublishActivity_ViewBinding implements Unbinder {
    private InformationPublishActivity target;

    public InformationPublishActivity_ViewBinding(InformationPublishActivity target) {
        // Without a source view the window's decor view is searched, so the content view must
        // already be set, as onCreate does before ButterKnife.bind.
        this(target, target.getWindow().getDecorView());
    }

    public InformationPublishActivity_ViewBinding(InformationPublishActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type,
        // naming the field in its message.
        target.rlBack = Utils.findRequiredViewAsType(source, R.id.iv_ip_back, "field 'rlBack'", RelativeLayout.class);
        target.tvPublish = Utils.findRequiredViewAsType(source, R.id.tv_ip_publish, "field 'tvPublish'", TextView.class);
        target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", TagsGridView.class);
        target.rlChoiceFb = Utils.findRequiredViewAsType(source, R.id.rl_choice_fabu, "field 'rlChoiceFb'", RelativeLayout.class);
        target.rlChoiceFbAdd = Utils.findRequiredViewAsType(source, R.id.rl_choice_fabu_add, "field 'rlChoiceFbAdd'", RelativeLayout.class);
        target.edInputLxr = Utils.findRequiredViewAsType(source, R.id.et_input_lxr, "field 'edInputLxr'", EditText.class);
        target.edInputLxdh = Utils.findRequiredViewAsType(source, R.id.et_input_lxdh, "field 'edInputLxdh'", EditText.class);
        target.tvChoiceFb = Utils.findRequiredViewAsType(source, R.id.tv_choice_fabu, "field 'tvChoiceFb'", TextView.class);
        target.tvChoiceAdd = Utils.findRequiredViewAsType(source, R.id.tv_publish_add, "field 'tvChoiceAdd'", TextView.class);
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_context, "field 'etContent'", EditText.class);
    }

    @Override
    public void unbind() {
        InformationPublishActivity target = this.target;
        // Clearing target first makes any later unbind throw instead of nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlBack = null;
        target.tvPublish = null;
        target.gridView = null;
        target.rlChoiceFb = null;
        target.rlChoiceFbAdd = null;
        target.edInputLxr = null;
        target.edInputLxdh = null;
        target.tvChoiceFb = null;
        target.tvChoiceAdd = null;
        target.etContent = null;
    }
}

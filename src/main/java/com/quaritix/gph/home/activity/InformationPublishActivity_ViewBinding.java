/*
 * Binds the views of InformationPublishActivity to its annotated fields: the constructor finds
 * each view by id under a root view and assigns it to the matching field, and unbind sets those
 * fields back to null. The binding must be created after the layout is set, because every lookup
 * needs its view to exist.
 */
package com.quaritix.gph.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.quaritix.gph.home.view.TagsGridView;

/**
 * Keeps the activity so that unbind can clear its fields. The field is set to null once unbinding
 * is done.
 */
public class InformationPublishActivity_ViewBinding implements Unbinder {
  private InformationPublishActivity target;

  @UiThread
  public InformationPublishActivity_ViewBinding(InformationPublishActivity target) {
    // The activity form uses the window's decor view as the root, so every id must be in the
    // layout set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InformationPublishActivity_ViewBinding(InformationPublishActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // field name is used in that error message.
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
  @CallSuper
  public void unbind() {
    InformationPublishActivity target = this.target;
    // target is set to null before the fields are cleared, so a second unbind call fails here with
    // IllegalStateException.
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

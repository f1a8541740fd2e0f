/*
 * Binds MessageShowActivity's back container, message RecyclerView and message text to the views
 * under their ids, and nulls the same three fields on unbind. The one-argument constructor
 * searches the window's decor view, so the activity's layout must already be set. unbind works
 * once; a repeat call throws IllegalStateException.
 */
package com.quaritix.gph.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class MessageShowActivity_ViewBinding implements Unbinder {
  private MessageShowActivity target;

  @UiThread
  public MessageShowActivity_ViewBinding(MessageShowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageShowActivity_ViewBinding(MessageShowActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has a different class; the
    // quoted field name labels that error.
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.iv_message_back, "field 'rlBack'", RelativeLayout.class);
    target.mRecycleMessage = Utils.findRequiredViewAsType(source, R.id.ry_message_show, "field 'mRecycleMessage'", RecyclerView.class);
    target.tvMessageShow = Utils.findRequiredViewAsType(source, R.id.tv_message_show, "field 'tvMessageShow'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageShowActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so that the null check above rejects a second call.
    this.target = null;

    target.rlBack = null;
    target.mRecycleMessage = null;
    target.tvMessageShow = null;
  }
}

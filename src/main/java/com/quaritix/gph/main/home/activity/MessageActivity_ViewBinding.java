/*
 * Binds MessageActivity's back container, message RecyclerView and message text to the views under
 * their ids, and nulls them again on unbind. The one-argument constructor searches the window's
 * decor view, so the layout must be set before binding. unbind throws if it is called a second
 * time.
 */
package com.quaritix.gph.main.home.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class MessageActivity_ViewBinding implements Unbinder {
  private MessageActivity target;

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target, View source) {
    this.target = target;

    // The view under iv_message_back is cast to RelativeLayout; the lookup throws if it is missing
    // or of another class.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_message_back, "field 'ivBack'", RelativeLayout.class);
    target.mRecycleMessage = Utils.findRequiredViewAsType(source, R.id.ry_message, "field 'mRecycleMessage'", RecyclerView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message_show, "field 'tvMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeat unbind fail at the check above.
    this.target = null;

    target.ivBack = null;
    target.mRecycleMessage = null;
    target.tvMessage = null;
  }
}

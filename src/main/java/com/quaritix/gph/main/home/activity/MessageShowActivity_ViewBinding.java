/*
 * Fills MessageShowActivity's back area, RecyclerView and TextView fields from views found by id
 * under a root view. Each view must exist and is cast to its type. unbind drops the activity
 * reference and sets those three fields to null.
 */
package com.quaritix.gph.main.home.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class MessageShowActivity_ViewBinding implements Unbinder {
  private MessageShowActivity target;

  public MessageShowActivity_ViewBinding(MessageShowActivity target) {
    // Uses the activity window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  public MessageShowActivity_ViewBinding(MessageShowActivity target, View source) {
    this.target = target;

    target.rlBack = Utils.findRequiredViewAsType(source, R.id.iv_message_back, "field 'rlBack'", RelativeLayout.class);
    target.mRecycleMessage = Utils.findRequiredViewAsType(source, R.id.ry_message_show, "field 'mRecycleMessage'", RecyclerView.class);
    target.tvMessageShow = Utils.findRequiredViewAsType(source, R.id.tv_message_show, "field 'tvMessageShow'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageShowActivity target = this.target;
    // Calling unbind twice throws, as the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlBack = null;
    target.mRecycleMessage = null;
    target.tvMessageShow = null;
  }
}

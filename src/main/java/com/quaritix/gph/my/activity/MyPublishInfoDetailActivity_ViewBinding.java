/*
 * Connects MyPublishInfoDetailActivity's back layout, more icon, RecyclerView, reply EditText and
 * send TextView fields to views found by id, and nulls them all on unbind. The one-argument
 * constructor searches the activity window's decor view, and the two-argument one searches any
 * root it is given.
 */
package com.quaritix.gph.my.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class MyPublishInfoDetailActivity_ViewBinding implements Unbinder {
  private MyPublishInfoDetailActivity target;

  @UiThread
  public MyPublishInfoDetailActivity_ViewBinding(MyPublishInfoDetailActivity target) {
    // Call only after the activity's layout is set, since every lookup runs against the decor view
    // right away.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyPublishInfoDetailActivity_ViewBinding(MyPublishInfoDetailActivity target, View source) {
    this.target = target;

    // Each lookup fails when the id is absent or the view has a different type, and the error
    // names the field in quotes.
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.iv_detail_back, "field 'rlBack'", RelativeLayout.class);
    target.ivDetailMore = Utils.findRequiredViewAsType(source, R.id.iv_more_detail, "field 'ivDetailMore'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view_detail, "field 'mRecyclerView'", RecyclerView.class);
    target.etReply = Utils.findRequiredViewAsType(source, R.id.et_reply, "field 'etReply'", EditText.class);
    target.tvSend = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tvSend'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPublishInfoDetailActivity target = this.target;
    // After the first unbind the target is null, so calling unbind again throws
    // IllegalStateException instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlBack = null;
    target.ivDetailMore = null;
    target.mRecyclerView = null;
    target.etReply = null;
    target.tvSend = null;
  }
}

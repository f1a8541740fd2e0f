/*
 * Binds the five view fields of MyPublishInfoDetailActivity to views found by id in a root view,
 * and clears them on unbind. Constructing with only the activity uses its window's decor view as
 * the root. The two-argument form does each lookup with findRequiredViewAsType, which requires the
 * id to exist and the view to have the field's type. unbind can run once: it drops the target
 * reference before nulling the fields, so a repeated call throws IllegalStateException.
 */
package com.quaritix.gph.main.mine.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class MyPublishInfoDetailActivity_ViewBinding implements Unbinder {
  private MyPublishInfoDetailActivity target;

  @UiThread
  public MyPublishInfoDetailActivity_ViewBinding(MyPublishInfoDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyPublishInfoDetailActivity_ViewBinding(MyPublishInfoDetailActivity target, View source) {
    this.target = target;

    // The activity must declare these fields non-private, since they are assigned directly here.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlBack = null;
    target.ivDetailMore = null;
    target.mRecyclerView = null;
    target.etReply = null;
    target.tvSend = null;
  }
}

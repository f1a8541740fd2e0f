/*
 * Looks up each bound view of the activity by id and assigns it to the matching field, then sets
 * those fields back to null on unbind. The one-argument constructor searches the window's decor
 * view, so it has to run after setContentView for the ids to be found.
 */
package com.quaritix.gph.main.home.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SelfHelpVideoNatiActivity_ViewBinding implements Unbinder {
  private SelfHelpVideoNatiActivity target;

  public SelfHelpVideoNatiActivity_ViewBinding(SelfHelpVideoNatiActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelfHelpVideoNatiActivity_ViewBinding(SelfHelpVideoNatiActivity target, View source) {
    this.target = target;

    // A required lookup throws if the view is missing or has another type, and the field name in
    // the message shows which one.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout_self_video, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back_self_video, "field 'ivBack'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_self_video, "field 'mRecyclerView'", RecyclerView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title_self_video, "field 'rlTitle'", RelativeLayout.class);
    target.tv_title_te_de = Utils.findRequiredViewAsType(source, R.id.tv_title_self_video, "field 'tv_title_te_de'", TextView.class);
    target.v_video_dev_title_bg = Utils.findRequiredView(source, R.id.v_video_dev_title_bg, "field 'v_video_dev_title_bg'");
  }

  @Override
  public void unbind() {
    SelfHelpVideoNatiActivity target = this.target;
    // Only the first unbind can succeed, because it clears target; any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.ivBack = null;
    target.mRecyclerView = null;
    target.rlTitle = null;
    target.tv_title_te_de = null;
    target.v_video_dev_title_bg = null;
  }
}

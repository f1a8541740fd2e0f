/*
 * Binds the views of the technological development screen to fields of
 * TechnologicalDevelopmentActivity and clears them again on unbind(). The fields cover a
 * pull-to-refresh container, the list inside it, a back icon, the title bar and its text, and a
 * title background view. Construct once, then call unbind() once; a repeat call throws.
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

public class TechnologicalDevelopmentActivity_ViewBinding implements Unbinder {
  private TechnologicalDevelopmentActivity target;

  public TechnologicalDevelopmentActivity_ViewBinding(TechnologicalDevelopmentActivity target) {
    // The window's decor view serves as the root, so lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public TechnologicalDevelopmentActivity_ViewBinding(TechnologicalDevelopmentActivity target, View source) {
    this.target = target;

    // Each typed lookup throws when the id is missing or the found view is of another class.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout_technolog_develop, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back_technolog_develop, "field 'ivBack'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_technolog_develop, "field 'mRecyclerView'", RecyclerView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title_technolog_develop, "field 'rlTitle'", RelativeLayout.class);
    target.tv_title_te_de = Utils.findRequiredViewAsType(source, R.id.tv_title_te_de, "field 'tv_title_te_de'", TextView.class);
    // The untyped lookup returns a plain View, so only the view's presence is checked, not its
    // class.
    target.v_tech_dev_title_bg = Utils.findRequiredView(source, R.id.v_tech_dev_title_bg, "field 'v_tech_dev_title_bg'");
  }

  @Override
  public void unbind() {
    TechnologicalDevelopmentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes any later unbind() call fail at the check above.
    this.target = null;

    target.mRefreshLayout = null;
    target.ivBack = null;
    target.mRecyclerView = null;
    target.rlTitle = null;
    target.tv_title_te_de = null;
    target.v_tech_dev_title_bg = null;
  }
}

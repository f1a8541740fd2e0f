/*
 * Binds the four views of AdvertisingDesignActivity, including a SmartRefreshLayout from the app's
 * own view package, to its fields by id, and sets them to null in unbind. The one-argument
 * constructor searches the window's decor view, and a second unbind call throws.
 */
package com.quaritix.gph.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.quaritix.gph.home.view.SmartRefreshLayout;

public class AdvertisingDesignActivity_ViewBinding implements Unbinder {
  private AdvertisingDesignActivity target;

  @UiThread
  public AdvertisingDesignActivity_ViewBinding(AdvertisingDesignActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdvertisingDesignActivity_ViewBinding(AdvertisingDesignActivity target, View source) {
    this.target = target;

    // Every lookup is required, so a layout that lacks any of these ids fails at bind time.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout_design, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back_design, "field 'ivBack'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_design, "field 'mRecyclerView'", RecyclerView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title_adverdesign, "field 'rlTitle'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertisingDesignActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.ivBack = null;
    target.mRecyclerView = null;
    target.rlTitle = null;
  }
}

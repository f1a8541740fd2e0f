/*
 * Binds CollectionGoodsActivity's back button, list and empty panel for ButterKnife by id, and
 * sets them to null in unbind.
 */
package com.quaritix.gph.main.mine.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class CollectionGoodsActivity_ViewBinding implements Unbinder {
  private CollectionGoodsActivity target;

  @UiThread
  public CollectionGoodsActivity_ViewBinding(CollectionGoodsActivity target) {
    // Uses the window's decor view as the lookup root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CollectionGoodsActivity_ViewBinding(CollectionGoodsActivity target, View source) {
    this.target = target;

    // A missing id or a wrong view type makes the lookup fail. The quoted text names the field in
    // that error.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_collection_back, "field 'ivBack'", RelativeLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_contain_bankcard, "field 'mViewPager'", ListView.class);
    target.rlCollEmpty = Utils.findRequiredViewAsType(source, R.id.rl_collection_goods, "field 'rlCollEmpty'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectionGoodsActivity target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.mViewPager = null;
    target.rlCollEmpty = null;
  }
}

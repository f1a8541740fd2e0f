/*
 * Binds the five view fields of SearchStoreProductActivity by id and clears them again on unbind.
 * The one-argument constructor searches the activity's window decor view. Each lookup uses
 * findRequiredViewAsType, which fails when the id is missing or the view has another type.
 */
package com.quaritix.gph.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class SearchStoreProductActivity_ViewBinding implements Unbinder {
  private SearchStoreProductActivity target;

  @UiThread
  public SearchStoreProductActivity_ViewBinding(SearchStoreProductActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchStoreProductActivity_ViewBinding(SearchStoreProductActivity target, View source) {
    this.target = target;

    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", RelativeLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'etSearch'", EditText.class);
    target.tvNoHistroy = Utils.findRequiredViewAsType(source, R.id.tv_nohistroy, "field 'tvNoHistroy'", TextView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete_searchs, "field 'ivDelete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchStoreProductActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.tvSearch = null;
    target.ivBack = null;
    target.etSearch = null;
    target.tvNoHistroy = null;
    target.ivDelete = null;
  }
}

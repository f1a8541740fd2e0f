/*
 * Connects SearchStoreProductActivity's five @BindView fields to their views and releases them
 * again. The one-argument constructor searches the activity's window decor view. The two-argument
 * constructor looks up each id under the given source view and fails if a view is missing or has
 * another type. unbind() nulls the same fields and can run only once: a second call throws
 * IllegalStateException because target is already null.
 */
package com.quaritix.gph.main.home.activity;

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

  public SearchStoreProductActivity_ViewBinding(SearchStoreProductActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchStoreProductActivity_ViewBinding(SearchStoreProductActivity target, View source) {
    this.target = target;

    // Each lookup pairs a layout id with the field name used in its failure message.
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", RelativeLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.tvNoHistroy = Utils.findRequiredViewAsType(source, R.id.tv_nohistroy, "field 'tvNoHistroy'", TextView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
  }

  @Override
  public void unbind() {
    SearchStoreProductActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSearch = null;
    target.ivBack = null;
    target.etSearch = null;
    target.tvNoHistroy = null;
    target.ivDelete = null;
  }
}

/*
 * Binds the five views that SearchProductActivity marks with @BindView to its fields, and clears
 * them on unbind(). The single-argument constructor searches from the activity window's decor
 * view, so the layout must already be set. onCreate does this by calling setContentView before
 * ButterKnife.bind.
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

/**
 * 搜索页面
 */

public class SearchProductActivity_ViewBinding implements Unbinder {

  private SearchProductActivity target;

  public SearchProductActivity_ViewBinding(SearchProductActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchProductActivity_ViewBinding(SearchProductActivity target, View source) {
    this.target = target;

    // A missing id or a view of another class makes this lookup throw, naming the field in the
    // message.
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'",
        TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.id_back, "field 'ivBack'",
        RelativeLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'etSearch'",
        EditText.class);
    target.tvNoHistroy = Utils.findRequiredViewAsType(source, R.id.tv_nohistroy, "field 'tvNoHistroy'",
        TextView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete_search, "field 'ivDelete'",
        ImageView.class);
  }

  @Override
  public void unbind() {
    SearchProductActivity target = this.target;
    // Clearing twice is refused; the target reference is dropped before the fields are nulled.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvSearch = null;
    target.ivBack = null;
    target.etSearch = null;
    target.tvNoHistroy = null;
    target.ivDelete = null;
  }
}

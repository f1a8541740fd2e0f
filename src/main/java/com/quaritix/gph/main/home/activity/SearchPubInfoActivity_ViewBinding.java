/*
 * Connects five views in the SearchPubInfoActivity layout (search button, back area, edit box,
 * no-history label and clear icon) to the activity's fields by id, and later clears them. Each
 * lookup must find its id and matching type or it fails with the quoted field name. Views that the
 * activity finds itself, such as the history panel, are not handled here.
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

public class SearchPubInfoActivity_ViewBinding implements Unbinder {
  private SearchPubInfoActivity target;

  public SearchPubInfoActivity_ViewBinding(SearchPubInfoActivity target) {
    // Searches the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SearchPubInfoActivity_ViewBinding(SearchPubInfoActivity target, View source) {
    this.target = target;

    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'ivBack'", RelativeLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.tvNoHistroy = Utils.findRequiredViewAsType(source, R.id.tv_nohistroy, "field 'tvNoHistroy'", TextView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
  }

  @Override
  public void unbind() {
    SearchPubInfoActivity target = this.target;
    // Calling unbind twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSearch = null;
    target.ivBack = null;
    target.etSearch = null;
    target.tvNoHistroy = null;
    target.ivDelete = null;
  }
}

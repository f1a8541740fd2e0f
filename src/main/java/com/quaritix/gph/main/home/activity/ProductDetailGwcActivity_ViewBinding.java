/*
 * Fills twelve view fields of ProductDetailGwcActivity from views found by id under a root view.
 * Each view must exist and is cast to its field's type. They are the edit text, the list, two
 * check-all groups with their checkboxes, the total, the checkout, delete and collection buttons,
 * the back area and the refresh layout. unbind drops the activity reference and nulls all twelve.
 */
package com.quaritix.gph.main.home.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ProductDetailGwcActivity_ViewBinding implements Unbinder {
  private ProductDetailGwcActivity target;

  public ProductDetailGwcActivity_ViewBinding(ProductDetailGwcActivity target) {
    // With only the activity given, its window's decor view is the search root.
    this(target, target.getWindow().getDecorView());
  }

  public ProductDetailGwcActivity_ViewBinding(ProductDetailGwcActivity target, View source) {
    this.target = target;

    target.tvShopcartEdit = Utils.findRequiredViewAsType(source, R.id.tv_shopcart_edit, "field 'tvShopcartEdit'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_shopcart, "field 'mRecyclerView'", RecyclerView.class);
    target.llCheckAll = Utils.findRequiredViewAsType(source, R.id.ll_check_all, "field 'llCheckAll'", LinearLayout.class);
    target.checkboxAll = Utils.findRequiredViewAsType(source, R.id.checkbox_all, "field 'checkboxAll'", CheckBox.class);
    target.tvShopcartTotal = Utils.findRequiredViewAsType(source, R.id.tv_shopcart_total, "field 'tvShopcartTotal'", TextView.class);
    target.btnCheckOut = Utils.findRequiredViewAsType(source, R.id.btn_check_out, "field 'btnCheckOut'", Button.class);
    target.llDelete = Utils.findRequiredViewAsType(source, R.id.ll_delete, "field 'llDelete'", LinearLayout.class);
    // cbAll and checkboxAll are separate fields bound to different ids, cb_all and checkbox_all.
    target.cbAll = Utils.findRequiredViewAsType(source, R.id.cb_all, "field 'cbAll'", CheckBox.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btnDelete'", Button.class);
    target.btnCollection = Utils.findRequiredViewAsType(source, R.id.btn_collection, "field 'btnCollection'", Button.class);
    // ivBack is typed as a RelativeLayout, so the view with id iv_back_gwc must be one or the
    // binding fails.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back_gwc, "field 'ivBack'", RelativeLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ProductDetailGwcActivity target = this.target;
    // A second unbind throws, because the first one sets target to null before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvShopcartEdit = null;
    target.mRecyclerView = null;
    target.llCheckAll = null;
    target.checkboxAll = null;
    target.tvShopcartTotal = null;
    target.btnCheckOut = null;
    target.llDelete = null;
    target.cbAll = null;
    target.btnDelete = null;
    target.btnCollection = null;
    target.ivBack = null;
    target.mRefreshLayout = null;
  }
}

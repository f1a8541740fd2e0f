/*
 * Binds the views of the cart activity for ButterKnife and releases them again. The constructors
 * fill the activity's fields by id from a root view, and unbind() sets the same fields back to
 * null. Binding must follow setContentView, and unbind() runs once.
 */
package com.quaritix.gph.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.quaritix.gph.home.view.SmartRefreshLayout;

public class ProductDetailGwcActivity_ViewBinding implements Unbinder {
  private ProductDetailGwcActivity target;

  @UiThread
  public ProductDetailGwcActivity_ViewBinding(ProductDetailGwcActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductDetailGwcActivity_ViewBinding(ProductDetailGwcActivity target, View source) {
    this.target = target;

    // Any missing id or view of the wrong class throws IllegalStateException naming the quoted
    // field. checkboxAll and cbAll are two separate CheckBox views under different ids, each
    // inside its own LinearLayout container.
    target.tvShopcartEdit = Utils.findRequiredViewAsType(source, R.id.tv_shopcart_edit, "field 'tvShopcartEdit'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.llCheckAll = Utils.findRequiredViewAsType(source, R.id.ll_check_all, "field 'llCheckAll'", LinearLayout.class);
    target.checkboxAll = Utils.findRequiredViewAsType(source, R.id.checkbox_all, "field 'checkboxAll'", CheckBox.class);
    target.tvShopcartTotal = Utils.findRequiredViewAsType(source, R.id.tv_shopcart_total, "field 'tvShopcartTotal'", TextView.class);
    target.btnCheckOut = Utils.findRequiredViewAsType(source, R.id.btn_check_out, "field 'btnCheckOut'", Button.class);
    target.llDelete = Utils.findRequiredViewAsType(source, R.id.ll_delete, "field 'llDelete'", LinearLayout.class);
    target.cbAll = Utils.findRequiredViewAsType(source, R.id.cb_all, "field 'cbAll'", CheckBox.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btnDelete'", Button.class);
    target.btnCollection = Utils.findRequiredViewAsType(source, R.id.btn_collection, "field 'btnCollection'", Button.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", RelativeLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductDetailGwcActivity target = this.target;
    // A repeated unbind throws instead of silently doing nothing, because target is cleared on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any use of these fields in the activity throws NullPointerException.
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

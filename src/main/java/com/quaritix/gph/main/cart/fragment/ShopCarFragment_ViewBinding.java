/*
 * Looks up the fragment's cart views in a root view and stores them on the fragment's fields, then
 * clears those same fields again on unbind.
 */
package com.quaritix.gph.main.cart.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ShopCarFragment_ViewBinding implements Unbinder {
  private ShopCarFragment target;

  /**
   * Each lookup throws if its id is absent from source, and the typed lookups also check the
   * view's class. A layout that lacks or retypes any of these ids therefore fails here rather than
   * later, on first use.
   */
  public ShopCarFragment_ViewBinding(ShopCarFragment target, View source) {
    this.target = target;

    target.vEmpty = Utils.findRequiredView(source, R.id.v_empty, "field 'vEmpty'");
    target.rlPage = Utils.findRequiredView(source, R.id.rl_page, "field 'rlPage'");
    target.tvShopcartEdit = Utils.findRequiredViewAsType(source, R.id.tv_shopcart_edit, "field 'tvShopcartEdit'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_shopcart, "field 'mRecyclerView'", RecyclerView.class);
    target.llCheckAll = Utils.findRequiredViewAsType(source, R.id.ll_check_all_1, "field 'llCheckAll'", LinearLayout.class);
    target.checkboxAll = Utils.findRequiredViewAsType(source, R.id.checkbox_all, "field 'checkboxAll'", CheckBox.class);
    target.tvShopcartTotal = Utils.findRequiredViewAsType(source, R.id.tv_shopcart_total, "field 'tvShopcartTotal'", TextView.class);
    target.btnCheckOut = Utils.findRequiredViewAsType(source, R.id.btn_check_out, "field 'btnCheckOut'", Button.class);
    target.llDelete = Utils.findRequiredViewAsType(source, R.id.ll_delete, "field 'llDelete'", LinearLayout.class);
    target.cbAll = Utils.findRequiredViewAsType(source, R.id.checkbox_del_all, "field 'cbAll'", CheckBox.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btnDelete'", Button.class);
    target.btnCollection = Utils.findRequiredViewAsType(source, R.id.btn_collection, "field 'btnCollection'", Button.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    // Copying target to a local before nulling the field lets the method detect a second call: the
    // first unbind clears this.target, so a repeated call throws IllegalStateException.
    ShopCarFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference leaves the fragment holding none of the old view tree once
    // unbound; this binding cannot be reused afterwards, since target is already null.
    target.vEmpty = null;
    target.rlPage = null;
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
    target.mRefreshLayout = null;
  }
}

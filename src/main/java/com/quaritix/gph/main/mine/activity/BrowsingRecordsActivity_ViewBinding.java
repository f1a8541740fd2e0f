/*
 * Connects each view field of BrowsingRecordsActivity to its layout view by id, checking the
 * view's type as it is looked up. unbind sets every field back to null and detaches the activity;
 * a second call throws.
 */
package com.quaritix.gph.main.mine.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class BrowsingRecordsActivity_ViewBinding implements Unbinder {
  private BrowsingRecordsActivity target;

  /**
   * Uses the window's decor view as the root that all ids are looked up in.
   */
  public BrowsingRecordsActivity_ViewBinding(BrowsingRecordsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Fails if any id is missing from source or is not of the stated class.
   */
  public BrowsingRecordsActivity_ViewBinding(BrowsingRecordsActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_browsing_back, "field 'ivBack'", RelativeLayout.class);
    target.browsingRecycleView = Utils.findRequiredViewAsType(source, R.id.recycleview_browsing, "field 'browsingRecycleView'", RecyclerView.class);
    target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    target.rlCheckAll = Utils.findRequiredViewAsType(source, R.id.rl_check_all, "field 'rlCheckAll'", RelativeLayout.class);
    target.tvComplete = Utils.findRequiredViewAsType(source, R.id.tv_complete, "field 'tvComplete'", TextView.class);
    target.checkBoxAll = Utils.findRequiredViewAsType(source, R.id.checkbox_all, "field 'checkBoxAll'", CheckBox.class);
    target.btn_delete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btn_delete'", Button.class);
    target.tvSelectNum = Utils.findRequiredViewAsType(source, R.id.select_num, "field 'tvSelectNum'", TextView.class);
  }

  @Override
  public void unbind() {
    BrowsingRecordsActivity target = this.target;
    // Clearing target first makes a repeated unbind throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.browsingRecycleView = null;
    target.tvEdit = null;
    target.rlCheckAll = null;
    target.tvComplete = null;
    target.checkBoxAll = null;
    target.btn_delete = null;
    target.tvSelectNum = null;
  }
}

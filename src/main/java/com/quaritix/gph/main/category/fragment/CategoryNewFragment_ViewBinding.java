/*
 * Binds ten view fields of a CategoryNewFragment to views looked up by id under the given root,
 * and clears them again on unbind. The constructor has to run before the fragment touches those
 * fields. Every lookup is required, so a missing id fails at binding time with the field name in
 * the message. unbind() may run only once, because it drops its target reference first.
 */
package com.quaritix.gph.main.category.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CategoryNewFragment_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind; null afterwards marks the bindings as cleared.
   */
  private CategoryNewFragment target;

  public CategoryNewFragment_ViewBinding(CategoryNewFragment target, View source) {
    this.target = target;

    // findRequiredView returns a plain View, while the AsType calls below also cast to the given
    // class, such as ListView for lv_left.
    target.mTvLoadFailed = Utils.findRequiredView(source, R.id.tv_load_failed, "field 'mTvLoadFailed'");
    target.mLLContent = Utils.findRequiredView(source, R.id.ll_content, "field 'mLLContent'");
    target.lv_left = Utils.findRequiredViewAsType(source, R.id.lv_left, "field 'lv_left'", ListView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_main, "field 'mRecyclerView'", RecyclerView.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.search, "field 'tvSearch'", TextView.class);
    target.rlSearch = Utils.findRequiredView(source, R.id.rl_search, "field 'rlSearch'");
    target.tvAddCate = Utils.findRequiredViewAsType(source, R.id.tv_add_cate, "field 'tvAddCate'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.ivMessage = Utils.findRequiredViewAsType(source, R.id.iv_message, "field 'ivMessage'", ImageView.class);
    target.tvMessageUnread = Utils.findRequiredViewAsType(source, R.id.tv_message_unread, "field 'tvMessageUnread'", TextView.class);
  }

  @Override
  public void unbind() {
    CategoryNewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the null check above rejects any second call instead of
    // clearing twice.
    this.target = null;

    target.mTvLoadFailed = null;
    target.mLLContent = null;
    target.lv_left = null;
    target.mRecyclerView = null;
    target.tvSearch = null;
    target.rlSearch = null;
    target.tvAddCate = null;
    target.mRefreshLayout = null;
    target.ivMessage = null;
    target.tvMessageUnread = null;
  }
}

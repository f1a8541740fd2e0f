/*
 * ButterKnife binding for HomeUsallyFragment: the constructor finds the required RecyclerView in
 * the source view and assigns it to the fragment's ryReply field. unbind clears both that field
 * and the stored target.
 */
package com.quaritix.gph.main.mine.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class HomeUsallyFragment_ViewBinding implements Unbinder {
  private HomeUsallyFragment target;

  @UiThread
  public HomeUsallyFragment_ViewBinding(HomeUsallyFragment target, View source) {
    this.target = target;

    // Throws if the source view has no recycle_home_usally view or that view is not a
    // RecyclerView.
    target.ryReply = Utils.findRequiredViewAsType(source, R.id.recycle_home_usally, "field 'ryReply'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeUsallyFragment target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ryReply = null;
  }
}

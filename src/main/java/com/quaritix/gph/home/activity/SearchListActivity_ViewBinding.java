/*
 * Generated ButterKnife binding that assigns SearchListActivity's ten annotated view fields from a
 * root view and sets them all back to null on unbind. The single-argument constructor uses the
 * window's decor view as that root.
 */
package com.quaritix.gph.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class SearchListActivity_ViewBinding implements Unbinder {
    private SearchListActivity target;

    @UiThread
    public SearchListActivity_ViewBinding(SearchListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchListActivity_ViewBinding(SearchListActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is not found under source or the view has a
        // different type, and the quoted field name appears in the error.
        target.rlBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'rlBack'", RelativeLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.id_viewpager, "field 'mViewPager'", ViewPager.class);
        target.llTab1 = Utils.findRequiredViewAsType(source, R.id.id_tab1, "field 'llTab1'", LinearLayout.class);
        target.llTab2 = Utils.findRequiredViewAsType(source, R.id.id_tab2, "field 'llTab2'", LinearLayout.class);
        // The underline fields are declared as plain View, so findRequiredView is used with no
        // type check or cast.
        target.viewLine1 = Utils.findRequiredView(source, R.id.view_id_1, "field 'viewLine1'");
        target.viewLine2 = Utils.findRequiredView(source, R.id.view_id_2, "field 'viewLine2'");
        target.id_tab1_info = Utils.findRequiredViewAsType(source, R.id.id_tab1_info, "field 'id_tab1_info'", TextView.class);
        target.id_tab2_info = Utils.findRequiredViewAsType(source, R.id.id_tab2_info, "field 'id_tab2_info'", TextView.class);
        target.etSearchReady = Utils.findRequiredViewAsType(source, R.id.edit_search_ready, "field 'etSearchReady'", TextView.class);
        target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete_search, "field 'ivDelete'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SearchListActivity target = this.target;
        // unbind works only once; target is set to null before the fields are cleared, so a second
        // call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlBack = null;
        target.mViewPager = null;
        target.llTab1 = null;
        target.llTab2 = null;
        target.viewLine1 = null;
        target.viewLine2 = null;
        target.id_tab1_info = null;
        target.id_tab2_info = null;
        target.etSearchReady = null;
        target.ivDelete = null;
    }
}

/*
 * Assigns the activity's @BindView fields to the views found by id under a root view, and clears
 * them again in unbind. The one-argument constructor uses the window's decor view as that root.
 * Utils.findRequiredViewAsType throws when an id is missing or the view has the wrong type, naming
 * the field in its message.
 */
package com.quaritix.gph.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class InfoPuAddressChoiceActivity_ViewBinding implements Unbinder {
    private InfoPuAddressChoiceActivity target;

    @UiThread
    public InfoPuAddressChoiceActivity_ViewBinding(InfoPuAddressChoiceActivity target) {
        // Must run after setContentView, otherwise the decor view does not yet contain the
        // layout's ids.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InfoPuAddressChoiceActivity_ViewBinding(InfoPuAddressChoiceActivity target, View source) {
        this.target = target;

        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back_city, "field 'ivBack'", RelativeLayout.class);
        target.lv_left = Utils.findRequiredViewAsType(source, R.id.top_lv_add, "field 'lv_left'", ListView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.top_rv_addrig, "field 'mRecyclerView'", RecyclerView.class);
        target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
        target.rlLocation = Utils.findRequiredViewAsType(source, R.id.rl_location, "field 'rlLocation'", RelativeLayout.class);
        target.tvLocationName = Utils.findRequiredViewAsType(source, R.id.tv_location_name, "field 'tvLocationName'", TextView.class);
        target.ivLocation = Utils.findRequiredViewAsType(source, R.id.iv_location, "field 'ivLocation'", ImageView.class);
        target.rlLocation1 = Utils.findRequiredViewAsType(source, R.id.rl_location_gd, "field 'rlLocation1'", RelativeLayout.class);
        target.llLocation2 = Utils.findRequiredViewAsType(source, R.id.ll_city, "field 'llLocation2'", LinearLayout.class);
        target.etSearchCity = Utils.findRequiredViewAsType(source, R.id.edit_search_city, "field 'etSearchCity'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InfoPuAddressChoiceActivity target = this.target;
        // unbind works only once. target is cleared first, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls each bound field so the activity no longer holds references to its views.
        target.ivBack = null;
        target.lv_left = null;
        target.mRecyclerView = null;
        target.tvLocation = null;
        target.rlLocation = null;
        target.tvLocationName = null;
        target.ivLocation = null;
        target.rlLocation1 = null;
        target.llLocation2 = null;
        target.etSearchCity = null;
    }
}

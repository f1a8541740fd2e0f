/*
 * Binds the activity's three annotated views: the constructor finds each id under the decor view,
 * or under a given root, and assigns it to its field, and the lookup fails when an id is absent or
 * has the wrong type. unbind then clears those fields.
 */
package com.quaritix.gph.bill.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class BillLocationManageActivity_ViewBinding implements Unbinder {
    private BillLocationManageActivity target;

    public BillLocationManageActivity_ViewBinding(BillLocationManageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BillLocationManageActivity_ViewBinding(BillLocationManageActivity target, View source) {
        this.target = target;

        target.tvAddLoacation = Utils.findRequiredViewAsType(source, R.id.tv_addlocation, "field 'tvAddLoacation'", TextView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_manage_back, "field 'ivBack'", RelativeLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.lv_location_manage, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        BillLocationManageActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the activity reference lets it be collected after unbinding.
        this.target = null;

        target.tvAddLoacation = null;
        target.ivBack = null;
        target.mRecyclerView = null;
    }
}

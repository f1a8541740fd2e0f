/*
 * Binds AdvertisingNewActivity's back button and list to views looked up by id, and unbind nulls
 * them again. The one-argument constructor searches the window's decor view. unbind may run only
 * once, since it clears its target and throws when that is already gone.
 */
package com.quaritix.gph.main.home.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class AdvertisingNewActivity_ViewBinding implements Unbinder {
    private AdvertisingNewActivity target;

    public AdvertisingNewActivity_ViewBinding(AdvertisingNewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AdvertisingNewActivity_ViewBinding(AdvertisingNewActivity target, View source) {
        this.target = target;

        target.rlBack = Utils.findRequiredViewAsType(source, R.id.iv_ad_new_back, "field 'rlBack'", RelativeLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_new, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        AdvertisingNewActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling the target before the fields is what makes a second call fail.
        this.target = null;

        target.rlBack = null;
        target.mRecyclerView = null;
    }
}

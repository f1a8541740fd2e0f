/*
 * Looks up each view the activity needs by its resource id, casts it and stores it in the matching
 * field, and unbind later clears every one of those fields again.
 */
package com.quaritix.gph.bill.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.quaritix.gph.utils.SwitchButton;

public class AddLocationActivity_ViewBinding implements Unbinder {
    private AddLocationActivity target;

    public AddLocationActivity_ViewBinding(AddLocationActivity target) {
        // Uses the window's decor view as the root, so the search covers the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    public AddLocationActivity_ViewBinding(AddLocationActivity target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field when the id is absent or the view
        // has a different type, so layout and field types must match.
        target.ivSwitch = Utils.findRequiredViewAsType(source, R.id.iv_switch, "field 'ivSwitch'", SwitchButton.class);
        target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.addlocation_bc, "field 'btnConfirm'", ImageView.class);
        target.ll_szaera = Utils.findRequiredViewAsType(source, R.id.ll_szaera, "field 'll_szaera'", RelativeLayout.class);
        target.tvAddressChoice = Utils.findRequiredViewAsType(source, R.id.et_inputaera_location, "field 'tvAddressChoice'", TextView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_location_back, "field 'ivBack'", RelativeLayout.class);
        target.etInputName = Utils.findRequiredViewAsType(source, R.id.et_inputname_location, "field 'etInputName'", EditText.class);
        target.etInputPhone = Utils.findRequiredViewAsType(source, R.id.et_inputphone_location, "field 'etInputPhone'", EditText.class);
        target.etInputDetailAdd = Utils.findRequiredViewAsType(source, R.id.et_inputdetail_location, "field 'etInputDetailAdd'", EditText.class);
    }

    @Override
    public void unbind() {
        AddLocationActivity target = this.target;
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is cleared first, and every field below is then nulled so the
        // activity no longer holds the views.
        this.target = null;

        target.ivSwitch = null;
        target.btnConfirm = null;
        target.ll_szaera = null;
        target.tvAddressChoice = null;
        target.ivBack = null;
        target.etInputName = null;
        target.etInputPhone = null;
        target.etInputDetailAdd = null;
    }
}

/*
 * Binds EditLocationActivity's nine annotated view fields to views in a layout and clears them
 * again. Each lookup is by resource id and checks the view's class. unbind nulls every field and
 * can succeed only once per binder.
 */
package com.quaritix.gph.bill.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.quaritix.gph.utils.SwitchButton;

public class EditLocationActivity_ViewBinding implements Unbinder {

    private EditLocationActivity target;

    public EditLocationActivity_ViewBinding(EditLocationActivity target) {
        // Searches the window's decor view, so the content view must already be set when this
        // binder is built.
        this (target, target.getWindow ().getDecorView ());
    }

    public EditLocationActivity_ViewBinding(EditLocationActivity target, View source) {
        this.target = target;

        // Each lookup must find a view of the given class. The quoted field name is used in the
        // error raised when the view is missing or of another type.
        target.ivBack = Utils.findRequiredViewAsType (source, R.id.iv_location_back,"field 'ivBack'",RelativeLayout.class );
        target.tvDelete = Utils.findRequiredViewAsType (source, R.id.edit_delete, "field 'tvDelete'",TextView.class);
        target.etName=Utils.findRequiredViewAsType (source, R.id.et_editname_location, "field 'etName'",EditText.class);
        target.etPhone=Utils.findRequiredViewAsType (source,R.id.et_editphone_location, "field 'etPhone'",EditText.class);
        target.etArea=Utils.findRequiredViewAsType (source,R.id.et_editaera_location, "field 'etArea'",TextView.class);
        target.etDetailAdd=Utils.findRequiredViewAsType (source,R.id.et_editdetail_location, "field 'etDetailAdd'",EditText.class);
        target.rlPickAdd=Utils.findRequiredViewAsType (source,R.id.ll_szaera, "field 'rlPickAdd'",RelativeLayout.class);
        target.btnBc=Utils.findRequiredViewAsType (source,R.id.addlocation_bc, "field 'btnBc'",Button.class);
        target.switchButton=Utils.findRequiredViewAsType (source,R.id.iv_switch_edit, "field 'switchButton'",SwitchButton.class);
    }

    @Override
    public void unbind() {
        EditLocationActivity target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) {
            throw new IllegalStateException ("Bindings already cleared.");
        }
        // The target reference is dropped before the fields are cleared, so the binder stops
        // holding the activity.
        this.target = null;

        target.ivBack = null;
        target.tvDelete=null;
        target.etName=null;
        target.etPhone=null;
        target.etArea=null;
        target.etDetailAdd=null;
        target.rlPickAdd=null;
        target.btnBc=null;
        target.switchButton=null;
    }
}

/*
 * Fills PersonalIdentificationActivityJ's annotated view fields from views found by id, and clears
 * them again on unbind. The lookups run in the constructors, so the layout must be set first.
 */
package com.quaritix.gph.main.mine.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class PersonalIdentificationActivityJ_ViewBinding implements Unbinder {
    /**
     * Set on binding and cleared by unbind; a null value marks the bindings as cleared.
     */
    private PersonalIdentificationActivityJ target;

    public PersonalIdentificationActivityJ_ViewBinding(PersonalIdentificationActivityJ target) {
        // Searches the activity window's decor view, so every field resolves within the layout set
        // by setContentView.
        this(target, target.getWindow().getDecorView());
    }

    public PersonalIdentificationActivityJ_ViewBinding(PersonalIdentificationActivityJ target, View source) {
        this.target = target;
        // Each lookup finds the view by id and casts it to the field's type. It throws if the view
        // is missing or of another type, and the quoted field name appears in that error message.
        target.etImputPerName = Utils.findRequiredViewAsType(source, R.id.et_imput_perName, "field 'etImputPerName'", EditText.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'checkBox'", CheckBox.class);
        target.ivTj = Utils.findRequiredViewAsType(source, R.id.iv_tj, "field 'ivTj'", ImageView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.ivBacks = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'ivBacks'", RelativeLayout.class);
        target.tvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'tvProtocol'", TextView.class);
        target.edInputPhone = Utils.findRequiredViewAsType(source, R.id.ed_input_phone, "field 'edInputPhone'", EditText.class);
        target.etInputShopname = Utils.findRequiredViewAsType(source, R.id.et_input_shopname, "field 'etInputShopname'", EditText.class);
        target.tvInputJyadd = Utils.findRequiredViewAsType(source, R.id.tv_input_jyadd, "field 'tvInputJyadd'", TextView.class);
        target.etInputDetailadd = Utils.findRequiredViewAsType(source, R.id.et_input_detailadd, "field 'etInputDetailadd'", EditText.class);
        target.etInputJyround = Utils.findRequiredViewAsType(source, R.id.et_input_jyround, "field 'etInputJyround'", EditText.class);
        target.etInputId = Utils.findRequiredViewAsType(source, R.id.et_input_id, "field 'etInputId'", EditText.class);
        target.etInputTime = Utils.findRequiredViewAsType(source, R.id.et_input_time, "field 'etInputTime'", TextView.class);
        target.tvInputIdpic = Utils.findRequiredViewAsType(source, R.id.tv_input_idpic, "field 'tvInputIdpic'", TextView.class);
        target.rlTop_2 = Utils.findRequiredViewAsType(source, R.id.rl_top_2, "field 'rlTop_2'", RelativeLayout.class);
        target.rlTop_6 = Utils.findRequiredViewAsType(source, R.id.rl_top_6, "field 'rlTop_6'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        PersonalIdentificationActivityJ target = this.target;
        // unbind may run only once; a second call throws, because target was already set to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Nulls every bound field, so the activity no longer holds references to its views after
        // unbinding.
        target.etImputPerName = null;
        target.checkBox = null;
        target.ivTj = null;
        target.ivBack = null;
        target.ivBacks = null;
        target.tvProtocol = null;
        target.edInputPhone = null;
        target.etInputShopname = null;
        target.tvInputJyadd = null;
        target.etInputDetailadd = null;
        target.etInputJyround = null;
        target.etInputId = null;
        target.etInputTime = null;
        target.tvInputIdpic = null;
        target.rlTop_2 = null;
        target.rlTop_6 = null;
    }
}

/*
 * Fills the sixteen view fields of PersonalIdentificationActivity from its layout and nulls them
 * on unbind. ButterKnife.bind in the activity's onCreate, after setContentView, reaches the
 * single-argument constructor. The activity's click handling, validation and submission all read
 * these fields.
 */
package com.quaritix.gph.my.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class PersonalIdentificationActivity_ViewBinding implements Unbinder {
  private PersonalIdentificationActivity target;

  @UiThread
  public PersonalIdentificationActivity_ViewBinding(PersonalIdentificationActivity target) {
    // Searches the window's decor view, so it only works once the layout has been inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalIdentificationActivity_ViewBinding(PersonalIdentificationActivity target,
      View source) {
    this.target = target;

    target.etImputPerName = Utils.findRequiredViewAsType(source, R.id.et_input_name, "field 'etImputPerName'", EditText.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox_person, "field 'checkBox'", CheckBox.class);
    target.ivTj = Utils.findRequiredViewAsType(source, R.id.iv_tijiao, "field 'ivTj'", ImageView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.ivBacks = Utils.findRequiredViewAsType(source, R.id.iv_person_back, "field 'ivBacks'", RelativeLayout.class);
    target.tvProtocol = Utils.findRequiredViewAsType(source, R.id.ruzhu_protocol, "field 'tvProtocol'", TextView.class);
    target.edInputPhone = Utils.findRequiredViewAsType(source, R.id.et_input_phone, "field 'edInputPhone'", EditText.class);
    target.etInputShopname = Utils.findRequiredViewAsType(source, R.id.et_input_shopname, "field 'etInputShopname'", EditText.class);
    target.tvInputJyadd = Utils.findRequiredViewAsType(source, R.id.et_input_jy_addre, "field 'tvInputJyadd'", TextView.class);
    // tv_top_3 and tv_top_4 are bound as EditText fields whose text is posted as the detailed
    // address and the business scope. The class given here must match the layout's view, or the
    // lookup throws.
    target.etInputDetailadd = Utils.findRequiredViewAsType(source, R.id.tv_top_3, "field 'etInputDetailadd'", EditText.class);
    target.etInputJyround = Utils.findRequiredViewAsType(source, R.id.tv_top_4, "field 'etInputJyround'", EditText.class);
    target.etInputId = Utils.findRequiredViewAsType(source, R.id.et_input_id, "field 'etInputId'", EditText.class);
    target.etInputTime = Utils.findRequiredViewAsType(source, R.id.et_input_id_time, "field 'etInputTime'", TextView.class);
    // et_input_id_pic is bound as a TextView, not an EditText. The activity writes the photo
    // upload status into it, and submission requires that text to be non-empty.
    target.tvInputIdpic = Utils.findRequiredViewAsType(source, R.id.et_input_id_pic, "field 'tvInputIdpic'", TextView.class);
    target.rlTop_2 = Utils.findRequiredViewAsType(source, R.id.rl_top_2, "field 'rlTop_2'", RelativeLayout.class);
    target.rlTop_6 = Utils.findRequiredViewAsType(source, R.id.rl_6, "field 'rlTop_6'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalIdentificationActivity target = this.target;
    // The first call clears target below, so a second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the activity's views be released; any callback that reads these
    // fields after unbind gets null.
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

/*
 * Wires the activity's view fields to views in its layout. The constructor looks up each view by
 * id under a source view, the window's decor view by default, and assigns it to the matching field
 * with the declared type. unbind clears every one of those fields and works only once per binding.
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

public class CompanyIdentificationActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private CompanyIdentificationActivity target;

  @UiThread
  public CompanyIdentificationActivity_ViewBinding(CompanyIdentificationActivity target) {
    // Using the decor view searches the whole window content for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CompanyIdentificationActivity_ViewBinding(CompanyIdentificationActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted field name appears in the error message.
    target.ivTJ = Utils.findRequiredViewAsType(source, R.id.iv_tijiao, "field 'ivTJ'", ImageView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.ivBackCorner = Utils.findRequiredViewAsType(source, R.id.iv_shanghu_back, "field 'ivBackCorner'", RelativeLayout.class);
    target.etShopName = Utils.findRequiredViewAsType(source, R.id.et_input_shopname, "field 'etShopName'", EditText.class);
    target.tvJyAdd = Utils.findRequiredViewAsType(source, R.id.et_input_jy_addre, "field 'tvJyAdd'", TextView.class);
    target.etDetailAdd = Utils.findRequiredViewAsType(source, R.id.tv_top_3, "field 'etDetailAdd'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_input_phone, "field 'etPhone'", EditText.class);
    target.etCompanyName = Utils.findRequiredViewAsType(source, R.id.et_input_name, "field 'etCompanyName'", EditText.class);
    target.etYYid = Utils.findRequiredViewAsType(source, R.id.et_input_yyid, "field 'etYYid'", EditText.class);
    target.tvYYidTime = Utils.findRequiredViewAsType(source, R.id.et_input_id_time, "field 'tvYYidTime'", TextView.class);
    target.etJyround = Utils.findRequiredViewAsType(source, R.id.tv_top_4, "field 'etJyround'", EditText.class);
    target.tvUploadIdPic = Utils.findRequiredViewAsType(source, R.id.et_input_id_pic, "field 'tvUploadIdPic'", TextView.class);
    target.etFrName = Utils.findRequiredViewAsType(source, R.id.et_input_frname, "field 'etFrName'", EditText.class);
    target.etFrId = Utils.findRequiredViewAsType(source, R.id.et_input_frid, "field 'etFrId'", EditText.class);
    target.tvFridTime = Utils.findRequiredViewAsType(source, R.id.et_input_frid_time, "field 'tvFridTime'", TextView.class);
    target.tvFridPic = Utils.findRequiredViewAsType(source, R.id.et_input_frid_sfz, "field 'tvFridPic'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox_all, "field 'checkBox'", CheckBox.class);
    target.tvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'tvProtocol'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompanyIdentificationActivity target = this.target;
    // A second call to unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views, so any later access to them
    // fails with a null reference.
    target.ivTJ = null;
    target.ivBack = null;
    target.ivBackCorner = null;
    target.etShopName = null;
    target.tvJyAdd = null;
    target.etDetailAdd = null;
    target.etPhone = null;
    target.etCompanyName = null;
    target.etYYid = null;
    target.tvYYidTime = null;
    target.etJyround = null;
    target.tvUploadIdPic = null;
    target.etFrName = null;
    target.etFrId = null;
    target.tvFridTime = null;
    target.tvFridPic = null;
    target.checkBox = null;
    target.tvProtocol = null;
  }
}

/*
 * Binds the views of CompanyIdentificationActivityJ's layout into that activity's fields, and
 * clears them again later. The two-argument constructor looks up each of the eighteen view ids
 * inside a source view and casts each one to its field's type. unbind() then sets the same fields
 * to null and drops the target, so it can run only once per binding.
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

public class CompanyIdentificationActivityJ_ViewBinding implements Unbinder {
  /**
   * Held until unbind() runs and null after it; the null is how a repeated unbind() is detected.
   */
  private CompanyIdentificationActivityJ target;

  /**
   * With no root given, the window's decor view is searched, so every id must exist in the content
   * already set on the window.
   */
  public CompanyIdentificationActivityJ_ViewBinding(CompanyIdentificationActivityJ target) {
    this(target, target.getWindow().getDecorView());
  }

  public CompanyIdentificationActivityJ_ViewBinding(CompanyIdentificationActivityJ target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent or if the view is not of the given class. The quoted
    // string only names the field in that error message.
    target.ivTJ = Utils.findRequiredViewAsType(source, R.id.iv_tj, "field 'ivTJ'", ImageView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.ivBackCorner = Utils.findRequiredViewAsType(source, R.id.iv_back_corner, "field 'ivBackCorner'", RelativeLayout.class);
    target.etShopName = Utils.findRequiredViewAsType(source, R.id.et_shop_name, "field 'etShopName'", EditText.class);
    target.tvJyAdd = Utils.findRequiredViewAsType(source, R.id.tv_jy_add, "field 'tvJyAdd'", TextView.class);
    target.etDetailAdd = Utils.findRequiredViewAsType(source, R.id.et_detail_add, "field 'etDetailAdd'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etCompanyName = Utils.findRequiredViewAsType(source, R.id.et_company_name, "field 'etCompanyName'", EditText.class);
    target.etYYid = Utils.findRequiredViewAsType(source, R.id.et_YY_id, "field 'etYYid'", EditText.class);
    target.tvYYidTime = Utils.findRequiredViewAsType(source, R.id.tv_input_idtime, "field 'tvYYidTime'", TextView.class);
    target.etJyround = Utils.findRequiredViewAsType(source, R.id.et_jyround, "field 'etJyround'", EditText.class);
    target.tvUploadIdPic = Utils.findRequiredViewAsType(source, R.id.tv_upload_id_pic, "field 'tvUploadIdPic'", TextView.class);
    target.etFrName = Utils.findRequiredViewAsType(source, R.id.et_fr_name, "field 'etFrName'", EditText.class);
    target.etFrId = Utils.findRequiredViewAsType(source, R.id.et_fr_id, "field 'etFrId'", EditText.class);
    target.tvFridTime = Utils.findRequiredViewAsType(source, R.id.tv_frid_time, "field 'tvFridTime'", TextView.class);
    target.tvFridPic = Utils.findRequiredViewAsType(source, R.id.tv_frid_pic, "field 'tvFridPic'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'checkBox'", CheckBox.class);
    target.tvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'tvProtocol'", TextView.class);
  }

  @Override
  public void unbind() {
    CompanyIdentificationActivityJ target = this.target;
    // The target is copied to a local and the field is cleared first, so a second unbind() fails
    // here instead of touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to its views, so the activity must not
    // use these fields afterwards.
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

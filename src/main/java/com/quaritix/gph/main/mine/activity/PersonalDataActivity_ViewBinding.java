/*
 * Fills each bound view field of PersonalDataActivity by finding its id under a root view and
 * checking the view's type, then clears the fields again on unbind. It must be built after
 * setContentView so the ids exist; a missing or mismatched view fails with the quoted field
 * description. After unbind, every one of the activity's view fields is null.
 */
package com.quaritix.gph.main.mine.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.quaritix.gph.utils.CustomImageView;

public class PersonalDataActivity_ViewBinding implements Unbinder {
  private PersonalDataActivity target;

  public PersonalDataActivity_ViewBinding(PersonalDataActivity target) {
    // Uses the window's decor view as the root, so views anywhere in the content layout are found.
    this(target, target.getWindow().getDecorView());
  }

  public PersonalDataActivity_ViewBinding(PersonalDataActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_persondata_back, "field 'ivBack'", RelativeLayout.class);
    target.rlPersonImage = Utils.findRequiredViewAsType(source, R.id.rl_image_photo, "field 'rlPersonImage'", RelativeLayout.class);
    target.rlPersonNick = Utils.findRequiredViewAsType(source, R.id.personal_data_part_1, "field 'rlPersonNick'", RelativeLayout.class);
    target.tvPersonNick = Utils.findRequiredViewAsType(source, R.id.personal_data_nick, "field 'tvPersonNick'", TextView.class);
    target.rlPersonRealComfir = Utils.findRequiredViewAsType(source, R.id.rl_part2, "field 'rlPersonRealComfir'", RelativeLayout.class);
    target.tvPersonId = Utils.findRequiredViewAsType(source, R.id.personal_data_id, "field 'tvPersonId'", TextView.class);
    target.rlPersonGetAddress = Utils.findRequiredViewAsType(source, R.id.rl_part3, "field 'rlPersonGetAddress'", RelativeLayout.class);
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_person_photo, "field 'ivPhoto'", CustomImageView.class);
  }

  @Override
  public void unbind() {
    PersonalDataActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.rlPersonImage = null;
    target.rlPersonNick = null;
    target.tvPersonNick = null;
    target.rlPersonRealComfir = null;
    target.tvPersonId = null;
    target.rlPersonGetAddress = null;
    target.ivPhoto = null;
  }
}

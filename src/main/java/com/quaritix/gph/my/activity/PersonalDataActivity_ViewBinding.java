/*
 * Looks up the eight views of PersonalDataActivity by resource ID, stores them in that activity's
 * fields, and clears them again on unbind. The one-argument constructor searches the window's
 * decor view, while the two-argument one searches any root it is given. Each lookup throws if the
 * view is missing or has a different class.
 */
package com.quaritix.gph.my.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.quaritix.gph.utils.CustomImageView;

public class PersonalDataActivity_ViewBinding implements Unbinder {
  private PersonalDataActivity target;

  @UiThread
  public PersonalDataActivity_ViewBinding(PersonalDataActivity target) {
    // Searches the whole window, so it must run after the activity has set its content view;
    // otherwise the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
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
  @CallSuper
  public void unbind() {
    PersonalDataActivity target = this.target;
    // The first call clears target, so a second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the activity's views be released; anything that reads these fields
    // after unbind gets null.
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

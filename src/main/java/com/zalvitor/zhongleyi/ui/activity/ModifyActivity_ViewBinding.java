/*
 * Connects the fields of a ModifyActivity to the views of its layout and later clears them. The
 * constructor looks up each required view in the given root by id and type and stores it directly
 * in the activity's fields. unbind reverses that, and it can run only once per instance because it
 * clears the stored target first.
 */
package com.zalvitor.zhongleyi.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvitor.zhongleyi.R;

public class ModifyActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. unbind sets it to null, and that null is how a second unbind
   * is detected.
   */
  private ModifyActivity target;

  @UiThread
  public ModifyActivity_ViewBinding(ModifyActivity target) {
    // With no root given, lookups start from the window's decor view, so the activity must already
    // have set its content view before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyActivity_ViewBinding(ModifyActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is not found under source or the view is not of the given
    // class, with the quoted field text in the message. Assignments run in order, so a failure
    // leaves the earlier fields already set.
    target.mBtBack = Utils.findRequiredViewAsType(source, R.id.bt_back, "field 'mBtBack'", Button.class);
    target.mTvTityle = Utils.findRequiredViewAsType(source, R.id.tv_tityle, "field 'mTvTityle'", TextView.class);
    target.mBtNotice = Utils.findRequiredViewAsType(source, R.id.bt_notice, "field 'mBtNotice'", Button.class);
    target.mTvShoujianren = Utils.findRequiredViewAsType(source, R.id.tv_shoujianren, "field 'mTvShoujianren'", TextView.class);
    target.mEtShoujianren = Utils.findRequiredViewAsType(source, R.id.et_shoujianren, "field 'mEtShoujianren'", EditText.class);
    target.mTvPhoneNum = Utils.findRequiredViewAsType(source, R.id.tv_phone_num, "field 'mTvPhoneNum'", TextView.class);
    target.mEtPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_phone_num, "field 'mEtPhoneNum'", EditText.class);
    target.mTvTelephoneNum = Utils.findRequiredViewAsType(source, R.id.tv_telephone_num, "field 'mTvTelephoneNum'", TextView.class);
    target.mEtTelephoneNum = Utils.findRequiredViewAsType(source, R.id.et_telephone_num, "field 'mEtTelephoneNum'", EditText.class);
    target.mTvProvincesCities = Utils.findRequiredViewAsType(source, R.id.tv_provinces_cities, "field 'mTvProvincesCities'", TextView.class);
    target.mTvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'mTvCity'", TextView.class);
    target.mTvShippingAddress = Utils.findRequiredViewAsType(source, R.id.tv_shipping_address, "field 'mTvShippingAddress'", TextView.class);
    target.mEtShippingAddress = Utils.findRequiredViewAsType(source, R.id.et_shipping_address, "field 'mEtShippingAddress'", EditText.class);
    target.mTvPostalCode = Utils.findRequiredViewAsType(source, R.id.tv_postal_code, "field 'mTvPostalCode'", TextView.class);
    target.mEtPostalCode = Utils.findRequiredViewAsType(source, R.id.et_postal_code, "field 'mEtPostalCode'", EditText.class);
    target.mBtSave = Utils.findRequiredViewAsType(source, R.id.bt_save, "field 'mBtSave'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyActivity target = this.target;
    // A second call to unbind fails here rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference means the activity no longer holds its old view tree through
    // these fields.
    target.mBtBack = null;
    target.mTvTityle = null;
    target.mBtNotice = null;
    target.mTvShoujianren = null;
    target.mEtShoujianren = null;
    target.mTvPhoneNum = null;
    target.mEtPhoneNum = null;
    target.mTvTelephoneNum = null;
    target.mEtTelephoneNum = null;
    target.mTvProvincesCities = null;
    target.mTvCity = null;
    target.mTvShippingAddress = null;
    target.mEtShippingAddress = null;
    target.mTvPostalCode = null;
    target.mEtPostalCode = null;
    target.mBtSave = null;
  }
}

/*
 * Connects the fields of a NewActivity to the views of its layout and later clears them. The
 * constructor finds each required view by id and expected class under a root view and writes it
 * into the activity. unbind clears those fields and the target, and a second call to it fails.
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

public class NewActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null value marks the binding as already cleared.
   */
  private NewActivity target;

  @UiThread
  public NewActivity_ViewBinding(NewActivity target) {
    // Defaults the root to the window's decor view, which holds the views only after the activity
    // has set its content view, as NewActivity.onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewActivity_ViewBinding(NewActivity target, View source) {
    this.target = target;

    // A missing id or a view of another class makes the lookup throw with the quoted field name,
    // so the layout must contain all fifteen views with these types.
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
    target.mEtShippingAddress = Utils.findRequiredViewAsType(source, R.id.et_shipping_address, "field 'mEtShippingAddress'", EditText.class);
    target.mTvPostalCode = Utils.findRequiredViewAsType(source, R.id.tv_postal_code, "field 'mTvPostalCode'", TextView.class);
    target.mEtPostalCode = Utils.findRequiredViewAsType(source, R.id.et_postal_code, "field 'mEtPostalCode'", EditText.class);
    target.mBtSave = Utils.findRequiredViewAsType(source, R.id.bt_save, "field 'mBtSave'", Button.class);
    // mTvCity must be bound before initClick runs, since NewActivity attaches its click listener
    // to it.
    target.mTvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'mTvCity'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewActivity target = this.target;
    // Guards against a second unbind. The target is cleared before the fields, so this check holds
    // on any later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
    target.mEtShippingAddress = null;
    target.mTvPostalCode = null;
    target.mEtPostalCode = null;
    target.mBtSave = null;
    target.mTvCity = null;
  }
}

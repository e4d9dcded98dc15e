/*
 * Binds LoginActivity's views. The constructor looks up the username and password fields, the
 * remember-password checkbox and three buttons, and stores them in the activity's fields. Clicks
 * on the three buttons and on the logo all go to target.onViewClicked. The clickable views are
 * kept here so unbind can detach their listeners and clear the activity's fields, and unbind may
 * run only once.
 */
package com.zalvitor.zhongleyi.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvitor.zhongleyi.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind; the null check there makes a second call throw.
   */
  private LoginActivity target;

  private View viewBtLogin;

  private View viewBtRegisteredMembers;

  private View viewBtForgotPassword;

  private View viewIvLoginLogo;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the root, so each id is searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.mEtUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'mEtUsername'", EditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    target.mRememberPassword = Utils.findRequiredViewAsType(source, R.id.remember_password, "field 'mRememberPassword'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.bt_login, "field 'mBtLogin' and method 'onViewClicked'");
    target.mBtLogin = Utils.castView(view, R.id.bt_login, "field 'mBtLogin'", Button.class);
    viewBtLogin = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous click's re-enable
    // step has run on the main thread, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Passes the clicked view, so one handler serves all four views.
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_registered_members, "field 'mBtRegisteredMembers' and method 'onViewClicked'");
    target.mBtRegisteredMembers = Utils.castView(view, R.id.bt_registered_members, "field 'mBtRegisteredMembers'", Button.class);
    viewBtRegisteredMembers = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_forgot_password, "field 'mBtForgotPassword' and method 'onViewClicked'");
    target.mBtForgotPassword = Utils.castView(view, R.id.bt_forgot_password, "field 'mBtForgotPassword'", Button.class);
    viewBtForgotPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The logo has a click handler but no field in the activity, so only its listener is kept.
    view = Utils.findRequiredView(source, R.id.iv_login_logo, "method 'onViewClicked'");
    viewIvLoginLogo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later call hits the check above.
    this.target = null;

    target.mEtUsername = null;
    target.mEtPassword = null;
    target.mRememberPassword = null;
    target.mBtLogin = null;
    target.mBtRegisteredMembers = null;
    target.mBtForgotPassword = null;

    // Removing the listeners stops the views from reaching the activity through the anonymous
    // classes.
    viewBtLogin.setOnClickListener(null);
    viewBtLogin = null;
    viewBtRegisteredMembers.setOnClickListener(null);
    viewBtRegisteredMembers = null;
    viewBtForgotPassword.setOnClickListener(null);
    viewBtForgotPassword = null;
    viewIvLoginLogo.setOnClickListener(null);
    viewIvLoginLogo = null;
  }
}

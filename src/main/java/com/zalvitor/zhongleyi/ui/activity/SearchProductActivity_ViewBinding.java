/*
 * Connects SearchProductActivity's annotated fields to the views in its layout. It also routes
 * clicks on the back arrow, the keyword box and the notice button to the activity's onViewClicked.
 * The constructor looks up each view by id and casts it to the field's type. For the three
 * clickable views, it keeps the view so unbind can detach that listener later. unbind clears the
 * fields and listeners and may run only once.
 */
package com.zalvitor.zhongleyi.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvitor.zhongleyi.R;
import com.zalvitor.zhongleyi.ui.widget.RefreshRecyclerView;

public class SearchProductActivity_ViewBinding implements Unbinder {
  private SearchProductActivity target;

  private View viewIbLeftBack;

  private View viewTvInput;

  private View viewIbNotice;

  @UiThread
  public SearchProductActivity_ViewBinding(SearchProductActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchProductActivity_ViewBinding(final SearchProductActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.ib_left_back, "field 'mIbLeftBack' and method 'onViewClicked'");
    target.mIbLeftBack = Utils.castView(view, R.id.ib_left_back, "field 'mIbLeftBack'", ImageView.class);
    viewIbLeftBack = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a quick double
    // tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_input, "field 'mTvInput' and method 'onViewClicked'");
    target.mTvInput = Utils.castView(view, R.id.tv_input, "field 'mTvInput'", TextView.class);
    viewTvInput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_notice, "field 'mIbNotice' and method 'onViewClicked'");
    target.mIbNotice = Utils.castView(view, R.id.ib_notice, "field 'mIbNotice'", ImageButton.class);
    viewIbNotice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mLinearLayout1 = Utils.findRequiredViewAsType(source, R.id.linearLayout1, "field 'mLinearLayout1'", LinearLayout.class);
    target.mRefreshRecyclerView = Utils.findRequiredViewAsType(source, R.id.rrl, "field 'mRefreshRecyclerView'", RefreshRecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    SearchProductActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIbLeftBack = null;
    target.mTvInput = null;
    target.mIbNotice = null;
    target.mLinearLayout1 = null;
    target.mRefreshRecyclerView = null;

    // Listeners are removed from the kept views so those views no longer reference the activity.
    viewIbLeftBack.setOnClickListener(null);
    viewIbLeftBack = null;
    viewTvInput.setOnClickListener(null);
    viewTvInput = null;
    viewIbNotice.setOnClickListener(null);
    viewIbNotice = null;
  }
}

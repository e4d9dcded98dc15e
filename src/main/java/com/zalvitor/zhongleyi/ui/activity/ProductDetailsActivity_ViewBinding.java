/*
 * Binds ProductDetailsActivity's view fields to views found by id under a root view, and later
 * clears them. Built with only the activity, it searches the window's decor view. Every lookup is
 * required, so a missing id or a view of the wrong type fails while the binding is being built.
 * unbind may run only once: it drops the link to the activity, then nulls every field so the
 * activity no longer holds the views.
 */
package com.zalvitor.zhongleyi.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvitor.zhongleyi.R;

public class ProductDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value here marks the bindings as already released.
   */
  private ProductDetailsActivity target;

  @UiThread
  public ProductDetailsActivity_ViewBinding(ProductDetailsActivity target) {
    // Uses the decor view as the search root, so this must run after the activity has set its
    // content view, or every lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Fields are filled in the order listed; the first missing or mistyped view throws, and the
   * fields after it stay unset.
   */
  @UiThread
  public ProductDetailsActivity_ViewBinding(ProductDetailsActivity target, View source) {
    this.target = target;

    // Bound as a plain View with no type check, unlike the fields below, which are cast to the
    // stated widget type.
    target.mProductDetailsTitleBarBgView = Utils.findRequiredView(source, R.id.product_details_title_bar_bg_view, "field 'mProductDetailsTitleBarBgView'");
    // Each lookup passes the field name for its error message, so a failure names the view that
    // was not found.
    target.mProductDetailsTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.product_details_title_bar_layout, "field 'mProductDetailsTitleBarLayout'", FrameLayout.class);
    target.mIv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'mIv'", ImageView.class);
    target.mRl = Utils.findRequiredViewAsType(source, R.id.rl, "field 'mRl'", RelativeLayout.class);
    target.mIbBack = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'mIbBack'", ImageButton.class);
    target.mIbBackSelected = Utils.findRequiredViewAsType(source, R.id.ib_back_selected, "field 'mIbBackSelected'", ImageButton.class);
    target.mIbShopCart = Utils.findRequiredViewAsType(source, R.id.ib_shop_cart, "field 'mIbShopCart'", ImageButton.class);
    target.mIbShopCartSelected = Utils.findRequiredViewAsType(source, R.id.ib_shop_cart_selected, "field 'mIbShopCartSelected'", ImageButton.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mLl = Utils.findRequiredViewAsType(source, R.id.ll, "field 'mLl'", LinearLayout.class);
    target.mBtCustomerServiceCenter = Utils.findRequiredViewAsType(source, R.id.bt_customer_service_center, "field 'mBtCustomerServiceCenter'", Button.class);
    target.mBtAddToCart = Utils.findRequiredViewAsType(source, R.id.bt_add_to_cart, "field 'mBtAddToCart'", Button.class);
    target.mBtBuyNow = Utils.findRequiredViewAsType(source, R.id.bt_buy_now, "field 'mBtBuyNow'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductDetailsActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field bound in the constructor; a field added there needs a matching line here.
    target.mProductDetailsTitleBarBgView = null;
    target.mProductDetailsTitleBarLayout = null;
    target.mIv = null;
    target.mRl = null;
    target.mIbBack = null;
    target.mIbBackSelected = null;
    target.mIbShopCart = null;
    target.mIbShopCartSelected = null;
    target.mRecyclerView = null;
    target.mLl = null;
    target.mBtCustomerServiceCenter = null;
    target.mBtAddToCart = null;
    target.mBtBuyNow = null;
  }
}

/*
 * Shows each item of a confirm-order list as a RecyclerView row and lets the user pick a delivery
 * method for each item. The adapter keeps the item list from the SureOrderBean and hands every
 * bind to MyViewHolder.setData, which fills the row according to the item's price type and makes
 * the express text open a popup. initPopupWindow builds that popup fresh on each click and offers
 * only the options named in the item's service type. Choosing an option calls getFreight on the
 * server, and a successful reply updates the row text and posts a MessageExpress on the default
 * EventBus. In buy-now mode it also stores the chosen service type in ShoppingCartManager, which
 * must already hold a delivery address before the popup will open.
 */
package com.zalvitor.zhongleyi.ui.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zalvitor.zhongleyi.EventBusMessage.MessageExpress;
import com.zalvitor.zhongleyi.MyApplication;
import com.zalvitor.zhongleyi.R;
import com.zalvitor.zhongleyi.model.net.bean.ExpressBean;
import com.zalvitor.zhongleyi.ui.base.ShoppingCartManager;
import com.zalvitor.zhongleyi.ui.bean.AddressListBean;
import com.zalvitor.zhongleyi.ui.bean.SureOrderBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class SureOrderListAdapter extends RecyclerView.Adapter {

    /**
     * Chooses which getFreight parameters the popup sends: true sends the item id, goodsId,
     * quantity and the stored caseid as sku; false sends the shopcart id and a fixed sku.
     */
    private boolean isBuyNow;

    private Context mContext;
    /**
     * Row data: getItemCount and every bind read it by position, so it must be set before the
     * adapter is attached.
     */
    List<SureOrderBean.ListBean> shopCartDetail;

    /**
     * mContext is used only to inflate the popup content, while row views are inflated from the
     * parent's context in onCreateViewHolder.
     */
    public SureOrderListAdapter(SureOrderBean mSureOrderBean, Context mContext, boolean isBuyNow) {
        this.mContext = mContext;
        this.shopCartDetail = mSureOrderBean.getList();
        this.isBuyNow = isBuyNow;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the returned row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sure_order_list, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return shopCartDetail.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIvGoods;
        private TextView mTvTitle;
        private TextView mTvYiwu;
        private TextView mTvCategory;
        private TextView mTvPayment;
        private TextView mTvPrice;
        private TextView mTvSum;
        private TextView mTvNum;
        private TextView mTvExpress;
        /**
         * Replaced by initPopupWindow on every click of the express text, and each network
         * callback dismisses whatever window this field holds when its reply arrives.
         */
        private PopupWindow mWindow;
        /**
         * These belong to the popup content, not the row, and are looked up again each time a
         * popup is built.
         */
        private TextView mTvBig;
        private TextView mTvMid;

        MyViewHolder(View view) {
            super(view);
            mIvGoods = ButterKnife.findById(view, R.id.iv_goods);
            mTvTitle = ButterKnife.findById(view, R.id.tv_title);
            mTvYiwu = ButterKnife.findById(view, R.id.tv_yiwu);
            mTvCategory = ButterKnife.findById(view, R.id.tv_category);
            mTvPayment = ButterKnife.findById(view, R.id.tv_payment);
            mTvPrice = ButterKnife.findById(view, R.id.tv_price);
            mTvSum = ButterKnife.findById(view, R.id.tv_sum);
            mTvNum = ButterKnife.findById(view, R.id.tv_num);
            // Displays the chosen delivery method once a freight request succeeds, and acts as the
            // button that opens the popup.
            mTvExpress = ButterKnife.findById(view, R.id.tv_express);
        }

        /**
         * Fills every row view from the item at position and sets the click handler that opens the
         * delivery popup for that same position.
         */
        public void setData(final int position) {
            final SureOrderBean.ListBean shopCartDetailBean = shopCartDetail.get(position);
            int priceType = shopCartDetailBean.getPriceType();
            int quantity = shopCartDetailBean.getQuantity();
            // Hidden first so a recycled row drops any second amount left by an earlier bind; only
            // priceType 12 shows it again.
            mTvSum.setVisibility(View.GONE);
            // Each priceType picks the label and the getter that fills mTvPrice; 12 shows getPrice
            // in mTvPrice and getLD in mTvSum, and any other value sets neither the label nor the
            // price.
            if (priceType == 9) {
                mTvPayment.setText("消费券: ");
                mTvPrice.setText("" + shopCartDetailBean.getXFQ());
            } else if (priceType == 12) {
                mTvPayment.setText("现金+乐豆: ");
                mTvSum.setVisibility(View.VISIBLE);
                mTvPrice.setText("" + shopCartDetailBean.getPrice());
                mTvSum.setText(": " + shopCartDetailBean.getLD());
            } else if (priceType == 13) {
                mTvPayment.setText("乐豆: ");
                mTvPrice.setText("" + shopCartDetailBean.getLD());
            } else if (priceType == 26) {
                mTvPayment.setText("现金: ");
                mTvPrice.setText("" + shopCartDetailBean.getPrice());
            } else if (priceType == 28) {
                mTvPayment.setText("购水券: ");
                mTvPrice.setText("" + shopCartDetailBean.getGSQ());
            }
            mTvCategory.setText(shopCartDetailBean.getCategory2());
            mTvYiwu.setText(shopCartDetailBean.getCategory1());
            mTvTitle.setText(shopCartDetailBean.getTitle());

            String imgUrl = "http://www.shop.example" + shopCartDetailBean.getImgurl();
            imgUrl = imgUrl.replace("\\", "/");
            Glide.with(MyApplication.getContext()).load(imgUrl).into(mIvGoods);
            // A quantity of 3 is shown as ×3.
            mTvNum.setText("×" + quantity);

            // The listener captures the position from this bind, and binding again replaces the
            // listener with one for the new position.
            mTvExpress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddressListBean.DetailBean detailBean = ShoppingCartManager.getInstance().getDetailBean();
                    // The popup opens only once ShoppingCartManager holds an address, and the
                    // popup's handlers read getAddressID from it without checking again.
                    if (detailBean == null) {
                        Toast.makeText(MyApplication.getContext(), "请选择收货地址!", Toast.LENGTH_SHORT).show();
                    } else {
                        // Places the popup's top-left corner at the bottom-left of the clicked
                        // view: a view at screen (40, 300) with height 60 puts the popup at (40,
                        // 360).
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        int height = v.getHeight();
                        // Must run before showAtLocation because it creates the mWindow instance
                        // that is then shown.
                        initPopupWindow(position);
                        mWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] + height);
                    }
                }
            });
        }

        /**
         * Builds a new popup for the item at position, showing one option per service type the
         * item allows and wiring each option to a getFreight request that fits the isBuyNow mode.
         */
        private void initPopupWindow(final int position) {
            final SureOrderBean.ListBean listBean = shopCartDetail.get(position);
            String serviceType = listBean.getServiceType();
            // A serviceType of express;cod yields two tokens and makes both options visible; cod
            // alone makes only mTvMid visible, and any unknown token is ignored.
            String[] split = serviceType.split(";");
            View contentView = View.inflate(mContext, R.layout.popup_app, null);
            mTvBig = (TextView) contentView.findViewById(R.id.tv_big);
            mTvMid = (TextView) contentView.findViewById(R.id.tv_mid);
            for (int i = 0; i < split.length; i++) {
                if ("express".equals(split[i])) {
                    mTvBig.setVisibility(View.VISIBLE);
                } else if ("cod".equals(split[i])) {
                    mTvMid.setVisibility(View.VISIBLE);
                }
            }
            // The size is given in pixels; setting focusable with a background drawable lets the
            // window take input and close on an outside touch.
            mWindow = new PopupWindow(contentView, 250, 200);
            mWindow.setFocusable(true);
            mWindow.setBackgroundDrawable(new ColorDrawable());
            mWindow.setTouchable(true);
            // In buy-now mode the request identifies the goods by item id and sends quantity and
            // caseid separately, and the handlers also record the choice in ShoppingCartManager.
            if (isBuyNow) {
                mTvBig.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AddressListBean.DetailBean detailBean = ShoppingCartManager.getInstance().getDetailBean();
                        int caseid = ShoppingCartManager.getInstance().getCaseid();
                        // ids joins id, quantity and method, so item 15 with quantity 2 sends
                        // 15_2_express, and the caseid stored in ShoppingCartManager is sent as
                        // sku.
                        OkHttpUtils.get()
                                .url("https://www.shop.example/mobile/getFreight")
                                .addParams("ids", listBean.getId() + "_" + listBean.getQuantity() + "_express")
                                .addParams("acceptAddressId", detailBean.getAddressID() + "")
                                .addParams("goodsId", listBean.getId() + "")
                                .addParams("quantity", listBean.getQuantity() + "")
                                .addParams("sku", caseid + "")
                                .addParams("serviceType", "express")
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        Toast.makeText(MyApplication.getContext(), "网络错误,请重试!", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        // A reply without success set leaves the row text and cart
                                        // state unchanged but still closes the popup.
                                        Gson gson = new Gson();
                                        ExpressBean expressBean = gson.fromJson(response, ExpressBean.class);
                                        if (expressBean != null) {
                                            if (expressBean.isSuccess()) {
                                                mTvExpress.setText("快递");
                                                // The event carries the freight entity, the item id
                                                // as a string and the method name, so listeners can
                                                // tell which item's freight changed.
                                                EventBus.getDefault().post(new MessageExpress(expressBean.getEntity(), listBean.getId() + "", "express"));
                                                // Stores the choice in the shared cart state for
                                                // later steps to read; only the buy-now handlers do
                                                // this.
                                                ShoppingCartManager.getInstance().setServiceType("express");
                                            }
                                        }
                                        // Runs for every parsed reply, successful or not, while
                                        // onError shows a toast and leaves the popup open.
                                        mWindow.dismiss();
                                    }
                                });
                    }
                });
                // Works the same as the express handler but sends _cod in ids and cod as
                // serviceType, and shows the cash-on-delivery text on success.
                mTvMid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AddressListBean.DetailBean detailBean = ShoppingCartManager.getInstance().getDetailBean();
                        int caseid = ShoppingCartManager.getInstance().getCaseid();
                        OkHttpUtils.get()
                                .url("https://www.shop.example/mobile/getFreight")
                                .addParams("ids", listBean.getId() + "_" + listBean.getQuantity() + "_cod")
                                .addParams("acceptAddressId", detailBean.getAddressID() + "")
                                .addParams("goodsId", listBean.getId() + "")
                                .addParams("quantity", listBean.getQuantity() + "")
                                .addParams("sku", caseid + "")
                                .addParams("serviceType", "cod")
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        Toast.makeText(MyApplication.getContext(), "网络错误,请重试!", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        Gson gson = new Gson();
                                        ExpressBean expressBean = gson.fromJson(response, ExpressBean.class);
                                        if (expressBean != null) {
                                            if (expressBean.isSuccess()) {
                                                mTvExpress.setText("货到付款");
                                                EventBus.getDefault().post(new MessageExpress(expressBean.getEntity(), listBean.getId() + "", "cod"));
                                                ShoppingCartManager.getInstance().setServiceType("cod");
                                            }
                                        }
                                        mWindow.dismiss();
                                    }
                                });
                    }
                });
            } else {
                // In cart mode ids starts with the shopcart id rather than the item id, yet the
                // posted event still carries getId.
                mTvBig.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AddressListBean.DetailBean detailBean = ShoppingCartManager.getInstance().getDetailBean();
                        OkHttpUtils.get()
                                .url("https://www.shop.example/mobile/getFreight")
                                .addParams("ids", listBean.getShopcartId() + "_" + listBean.getQuantity() + "_express")
                                .addParams("acceptAddressId", detailBean.getAddressID() + "")
                                .addParams("sku", "0")
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        Toast.makeText(MyApplication.getContext(), "网络错误,请重试!", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        Gson gson = new Gson();
                                        ExpressBean expressBean = gson.fromJson(response, ExpressBean.class);
                                        if (expressBean != null) {
                                            if (expressBean.isSuccess()) {
                                                mTvExpress.setText("快递");
                                                // Unlike the buy-now handler, nothing is written to
                                                // ShoppingCartManager here.
                                                EventBus.getDefault().post(new MessageExpress(expressBean.getEntity(), listBean.getId() + "", "express"));
                                            }
                                        }
                                        mWindow.dismiss();
                                    }
                                });
                    }
                });
                mTvMid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AddressListBean.DetailBean detailBean = ShoppingCartManager.getInstance().getDetailBean();
                        // Sends the same request shape as the cart-mode express handler, with _cod
                        // in ids and a fixed sku of 1.
                        OkHttpUtils.get()
                                .url("https://www.shop.example/mobile/getFreight")
                                .addParams("ids", listBean.getShopcartId() + "_" + listBean.getQuantity() + "_cod")
                                .addParams("acceptAddressId", detailBean.getAddressID() + "")
                                .addParams("sku", "1")
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        Toast.makeText(MyApplication.getContext(), "网络错误,请重试!", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        Gson gson = new Gson();
                                        ExpressBean expressBean = gson.fromJson(response, ExpressBean.class);
                                        if (expressBean != null) {
                                            if (expressBean.isSuccess()) {
                                                mTvExpress.setText("货到付款");
                                                EventBus.getDefault().post(new MessageExpress(expressBean.getEntity(), listBean.getId() + "", "cod"));
                                            }
                                        }
                                        // Closes the popup after any parsed reply, just as the
                                        // other three handlers do.
                                        mWindow.dismiss();
                                    }
                                });
                    }
                });
            }

        }
    }
}

/*
 * Order confirmation screen. It takes the order from ShoppingCartManager for buy now, or requests
 * it for the selected cart items. It then loads the first shipping address and shows the order
 * price plus the freight of each chosen delivery. Delivery choices and address changes arrive over
 * EventBus, registered in onCreate and unregistered in onDestroy. Submitting posts the order
 * token, the address id and the delivery list; on success it posts MessageConfirm and finishes.
 */
package com.zalvitor.zhongleyi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalvitor.zhongleyi.EventBusMessage.MessageConfirm;
import com.zalvitor.zhongleyi.EventBusMessage.MessageExpress;
import com.zalvitor.zhongleyi.MyApplication;
import com.zalvitor.zhongleyi.R;
import com.zalvitor.zhongleyi.ui.adapter.SureOrderListAdapter;
import com.zalvitor.zhongleyi.ui.base.ShoppingCartManager;
import com.zalvitor.zhongleyi.ui.bean.AddressListBean;
import com.zalvitor.zhongleyi.ui.bean.SureOrderBean;
import com.zalvitor.zhongleyi.ui.event.MessageAddAddress;
import com.zalvitor.zhongleyi.utils.Constant;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单: 收货地址, 订单条目和配送方式, 合计, 提交订单
 */
public class ConfirmOrderActivity extends Activity implements View.OnClickListener {
    /**
     * Read once from the isBuyNow extra; it picks the order source, goes to the adapter and is
     * echoed in MessageConfirm.
     */
    private boolean mIsBuyNow;
    /**
     * Null until an order is shown; submit returns silently while it is null.
     */
    private SureOrderBean mSureOrderBean;
    private TextView mTvAddAddress;
    private LinearLayout mLlAddress;
    private TextView mTvName;
    private TextView mTvPhone;
    private TextView mTvAddress;
    private RecyclerView mRvOrder;
    private TextView mTvTotal;
    private Button mBtSubmit;
    //每个条目的配送方式和运费, 键为条目id
    private Map<String, MessageExpress> mExpress = new ArrayMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        mTvAddAddress = (TextView) findViewById(R.id.tv_add_address);
        mLlAddress = (LinearLayout) findViewById(R.id.ll_address);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mRvOrder = (RecyclerView) findViewById(R.id.rv_order);
        mTvTotal = (TextView) findViewById(R.id.tv_total);
        mBtSubmit = (Button) findViewById(R.id.bt_submit);
        findViewById(R.id.ib_back).setOnClickListener(this);
        mTvAddAddress.setOnClickListener(this);
        mLlAddress.setOnClickListener(this);
        mBtSubmit.setOnClickListener(this);
        mRvOrder.setLayoutManager(new LinearLayoutManager(this));
        // Registered before any request starts; it must be matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);

        // Defaults to false, so an intent without the extra takes the cart path.
        mIsBuyNow = getIntent().getBooleanExtra("isBuyNow", false);
        if (mIsBuyNow) {
            // Buy now uses the order already stored in ShoppingCartManager and makes no request.
            showOrder(ShoppingCartManager.getInstance().getSureOrderBean());
        } else {
            loadCartOrder();
        }
        // Runs alongside the cart request; either response may arrive first.
        loadAddress();
    }

    //购物车选中的条目生成订单
    private void loadCartOrder() {
        // The selected ids come from ShoppingCartManager as one string sent as idstring.
        OkHttpUtils.get()
                .url(Constant.MAKE_SURE_THE_ORDER)
                .addParams("idstring", ShoppingCartManager.getInstance().getSelectedGoodsId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(MyApplication.getContext(), "网络错误,请重试!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        showOrder(new Gson().fromJson(response, SureOrderBean.class));
                    }
                });
    }

    private void showOrder(SureOrderBean sureOrderBean) {
        // Stored before refreshTotal, which reads mSureOrderBean.
        mSureOrderBean = sureOrderBean;
        mRvOrder.setAdapter(new SureOrderListAdapter(sureOrderBean, this, mIsBuyNow));
        refreshTotal();
    }

    //合计: 订单金额加上已选配送方式的运费
    private void refreshTotal() {
        // Example: a totalprice of 100 and freights of 10 and 5 chosen for two entries give "合计:
        // 115.0".
        double total = mSureOrderBean.getTotalprice();
        for (MessageExpress express : mExpress.values()) {
            total += express.entity;
        }
        mTvTotal.setText("合计: " + total);
    }

    //收货地址, 默认用第一个
    private void loadAddress() {
        OkHttpUtils.get().url(Constant.SHIPPING_ADDRESS_LIST).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(MyApplication.getContext(), "网络错误,请重试!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                AddressListBean addressListBean = new Gson().fromJson(response, AddressListBean.class);
                // Stays null when the response parses to null, has no detail list or has an empty
                // one; null then means no address.
                AddressListBean.DetailBean detailBean = null;
                if (addressListBean != null && addressListBean.getDetail() != null && addressListBean.getDetail().size() > 0) {
                    detailBean = addressListBean.getDetail().get(0);
                }
                // Stored before showing, so submit, which reads ShoppingCartManager, uses the same
                // address the screen shows; a null here clears any earlier address.
                ShoppingCartManager.getInstance().setDetailBean(detailBean);
                showAddress(detailBean);
            }
        });
    }

    private void showAddress(AddressListBean.DetailBean detailBean) {
        // With no address, the details block is hidden and the add-address prompt is offered
        // instead.
        if (detailBean == null) {
            mLlAddress.setVisibility(View.GONE);
            mTvAddAddress.setVisibility(View.VISIBLE);
        } else {
            mTvAddAddress.setVisibility(View.GONE);
            mLlAddress.setVisibility(View.VISIBLE);
            mTvName.setText(detailBean.getUserName());
            mTvPhone.setText(detailBean.getMobile());
            // Province, city and address are joined with single spaces; a null part prints as
            // null.
            mTvAddress.setText(detailBean.getProvince() + " " + detailBean.getCity() + " " + detailBean.getAddress());
        }
    }

    @Override
    public void onClick(View v) {
        // Back is matched by id because no field holds that view; the other views are compared by
        // reference.
        if (v.getId() == R.id.ib_back) {
            finish();
        } else if (v == mTvAddAddress) {
            // When a MessageAddAddress event arrives later, the handler below reloads the address
            // list.
            NewActivity.startNewActivity(this);
        } else if (v == mLlAddress) {
            //修改当前收货地址
            Intent intent = new Intent(this, ModifyActivity.class);
            // Passes an id extra of 0; a DetailBean event received later triggers a reload.
            intent.putExtra("id", 0);
            startActivity(intent);
        } else if (v == mBtSubmit) {
            submit();
        }
    }

    private void submit() {
        AddressListBean.DetailBean detailBean = ShoppingCartManager.getInstance().getDetailBean();
        // The address check comes first, so a missing address shows a toast even before the order
        // has loaded.
        if (detailBean == null) {
            Toast.makeText(MyApplication.getContext(), "请选择收货地址!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mSureOrderBean == null) {
            return;
        }
        // Builds deliveries as id_type pairs joined by commas: entries 12 and 15 with types a and
        // b give "12_a,15_b". The order follows map iteration, not the order of selection, and the
        // string is empty if nothing was chosen.
        StringBuilder builder = new StringBuilder();
        for (MessageExpress express : mExpress.values()) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(express.id).append("_").append(express.type);
        }
        OkHttpUtils.post()
                .url(Constant.SUBMIT_TO_CREATE_ORDER)
                .addParams("token", mSureOrderBean.getToken())
                .addParams("acceptAddressId", detailBean.getAddressID() + "")
                .addParams("deliveries", builder.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(MyApplication.getContext(), "网络错误,请重试!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing message throws before the toast and skips everything; a
                            // missing success still shows the message but does not finish.
                            Toast.makeText(MyApplication.getContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            if (jsonObject.getBoolean("success")) {
                                // Posted before finish so subscribers learn whether buy now or the
                                // cart produced the order.
                                EventBus.getDefault().post(new MessageConfirm(mIsBuyNow));
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //选择了配送方式
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageExpress messageExpress) {
        // Runs on the main thread; it replaces any earlier choice for the same entry and then
        // recomputes the total.
        mExpress.put(messageExpress.id, messageExpress);
        refreshTotal();
    }

    //新建了收货地址
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageAddAddress messageAddAddress) {
        // The reload picks the first address again, which need not be the one just added.
        loadAddress();
    }

    //修改了收货地址
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AddressListBean.DetailBean detailBean) {
        loadAddress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from holding this finished activity and delivering events
        // to it.
        EventBus.getDefault().unregister(this);
    }
}

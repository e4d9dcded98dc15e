/*
 * Bottom-anchored dialog that shows a product's image, price, stock and weight, lets the user pick
 * one value per spec group and a quantity, then either requests an immediate order or adds the
 * item to the cart. The host must call setContext, setProductDetailsModel and setAdd before the
 * dialog is created; after a recreation, context, model and mode come back from the activity and
 * the saved Bundle instead. Spec choices arrive as MessageAddShopCart events on EventBus and are
 * tracked in mMap and mIdMap. Once every group has a choice, the joined IDs pick a CaseBean whose
 * data replaces the product-level header. The confirm button checks selection and login, then
 * sends a GET or POST whose callback shows a result and dismisses.
 */
package com.zalvitor.zhongleyi.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bigkoo.snappingstepper.SnappingStepper;
import com.google.gson.Gson;
import com.mrj.library.RoundImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.zalvitor.zhongleyi.EventBusMessage.MessageAddShopCart;
import com.zalvitor.zhongleyi.MyApplication;
import com.zalvitor.zhongleyi.R;
import com.zalvitor.zhongleyi.model.retrofit.ProductDetailsModel;
import com.zalvitor.zhongleyi.ui.activity.ConfirmOrderActivity;
import com.zalvitor.zhongleyi.ui.activity.LoginActivity;
import com.zalvitor.zhongleyi.ui.adapter.RecyclerAdapter;
import com.zalvitor.zhongleyi.ui.base.ShoppingCartManager;
import com.zalvitor.zhongleyi.ui.bean.SureOrderBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mMap and mIdMap are keyed by spec group name and are only changed together, so they always hold
 * the same keys. mCaseBean stays null until a complete selection matches a case.
 */
public class BottomDialogFragment extends DialogFragment {
    //    商品图片
    RoundImageView mImage;
    //    价格
    TextView mPrice;
    //    库存
    TextView mAmount;
    //    重量
    TextView mWeight;
    //    已选择
    TextView mChoose;
    //    关闭图像
    ImageView mClose;
    //    包含图片,价格,库存,重量
    RelativeLayout mTopContainer;
    //    RecyclerView
    RecyclerView mRlv;
    //    确定按钮
    Button mSureButton;
    //   SnappingStepper 加减
    SnappingStepper mStepper;

    //    上下文
    Context mContext;
    // 是否点击的是立即购买
    boolean mIsAdd;
    //    商品数据
    private ProductDetailsModel mProductDetailsModel;
    // 规格类型
    private RecyclerAdapter mRecyclerAdapter;
    //    规格类型名称
    private String mSkuName;
    //    选择的条目的规格名称
    private Map<String, String> mMap = new ArrayMap<>();
    //    选择的条目的规格ID
    private Map<String, Integer> mIdMap = new ArrayMap<>();
    //    选择的规格组合
    private ProductDetailsModel.CaseBean mCaseBean;
    //    立即购买 提交订单的实体类
    private SureOrderBean mSureOrderBean;


    /**
     * Used for Picasso, the login redirect and starting ConfirmOrderActivity. Must be set before
     * the dialog is built, because onCreateDialog refills it from getActivity() only when
     * restoring.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Must be set before showing, because initData dereferences it right away. It is written to
     * the saved state as a Serializable so a recreated dialog can rebuild itself.
     */
    public void setProductDetailsModel(ProductDetailsModel productDetailsModel) {
        mProductDetailsModel = productDetailsModel;
    }


    /**
     * true sends the confirm button to BuyNow, false to AddShoppingCart.
     */
    public void setAdd(boolean add) {
        mIsAdd = add;
    }

    /**
     * Views are bound before initData fills them. initRecyclerView and initClickTypes also need
     * the model to be present. The EventBus registration made here is balanced in onDestroy.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
//        系统重建时, 从保存的状态恢复商品数据和购买方式
        if (savedInstanceState != null) {
            // On recreation the setters are not called again, so the values written by
            // onSaveInstanceState are read back here.
            mContext = getActivity();
            mProductDetailsModel = (ProductDetailsModel) savedInstanceState.getSerializable("productDetailsModel");
            mIsAdd = savedInstanceState.getBoolean("isAdd");
        }
//        注册EventBus
        EventBus.getDefault().register(this);
        Dialog dialog = new Dialog(getActivity(), R.style.ShopTabDialog);
        // Android requires the no-title feature to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Bottom gravity with MATCH_PARENT width makes the dialog span the bottom of the screen,
        // and its height wraps the content.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(R.layout.base_dialogfragment);
        // These views live in the dialog's content view, so lookups go through the dialog.
        mImage = ButterKnife.findById(dialog, R.id.image);
        mPrice = ButterKnife.findById(dialog, R.id.price);
        mAmount = ButterKnife.findById(dialog, R.id.amount);
        mWeight = ButterKnife.findById(dialog, R.id.weight);
        mChoose = ButterKnife.findById(dialog, R.id.choose);
        mClose = ButterKnife.findById(dialog, R.id.close);
        mTopContainer = ButterKnife.findById(dialog, R.id.top_container);
        mRlv = ButterKnife.findById(dialog, R.id.rlv);
        mSureButton = ButterKnife.findById(dialog, R.id.sure_button);
        mStepper = ButterKnife.findById(dialog, R.id.stepper);
//        默认步进数
        mStepper.setValue(1);
        // The quantity starts at 1 and has a minimum of 1, so requests always send at least 1.
        mStepper.setMinValue(1);

        initData();

        initRecyclerView();

        initClickTypes();
        return dialog;
    }

    /**
     * Fills the header with product-level values. These remain until a complete spec selection
     * makes resetSelectedData overwrite them.
     */
    private void initData() {

//        商品规格,如果没有规格,不展示RecyclerView
        List<ProductDetailsModel.SkuBean> sku = mProductDetailsModel.getSku();
        // With no spec groups, mMap stays empty, so the confirm check passes at once and the
        // no-spec request branches are used.
        if (sku.size() == 0) {
            mChoose.setVisibility(View.GONE);
            mRlv.setVisibility(View.GONE);
        } else {
            // Joins all group names, each followed by a space. For example, groups Color and Size
            // give "Color Size ". The result is reused in the incomplete-selection toast.
            mSkuName = "";
            for (int i = 0; i < sku.size(); i++) {
                mSkuName += sku.get(i).getSkuName() + " ";
            }
            mChoose.setText("请选择: " + mSkuName);
        }
//        重量
        mWeight.setText("重量: " + mProductDetailsModel.getWeight() + "Kg");
//        库存
        mAmount.setText("库存: " + mProductDetailsModel.getStockQuantity() + "件");

        // priceType picks which amount the label shows. Cases 9, 13 and 28 show point, 26 shows
        // sellPrice, and 12 shows both. Any other value leaves the price text as it was. The same
        // switch in resetSelectedData must be kept in step with this one.
        int priceType = mProductDetailsModel.getPriceType();
        int point = mProductDetailsModel.getPoint();
        double sellPrice = mProductDetailsModel.getSellPrice();
        switch (priceType) {
            case 9:
                mPrice.setText("单价: 消费券：" + point);
                break;
            case 12:
                mPrice.setText("单价: 现金：" + sellPrice + " +乐豆: " + point);
                break;
            case 13:
                mPrice.setText("单价: 乐豆：" + point);
                break;
            case 26:
                mPrice.setText("单价: 现金：" + sellPrice);
                break;
            case 28:
                mPrice.setText("单价: 购水券：" + point);
                break;
            default:
                break;
        }

        // The image path is appended to the site root, and backslashes become forward slashes, so
        // "\img\a.jpg" turns into "/img/a.jpg". NO_CACHE and NO_STORE make Picasso neither read
        // nor write its memory cache for this load.
        String urlOne = "http://www.mall.example" + mProductDetailsModel.getImgurl();
        Picasso.with(mContext).load(urlOne.replace("\\", "/")).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(mImage);
    }

    private void initRecyclerView() {
//初始化RecyclerView
        LinearLayoutManager lm = new LinearLayoutManager(MyApplication.getContext());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        mRlv.setLayoutManager(lm);
        mRecyclerAdapter = new RecyclerAdapter(mProductDetailsModel);
        mRlv.setAdapter(mRecyclerAdapter);
    }

    private void initClickTypes() {
//        确定按钮
        mSureButton.setOnClickListener(new View.OnClickListener() {
            // Checks run in this order: every group has a choice; if groups exist, the choice
            // matched a case; a login cookie exists. Only then does mIsAdd choose the request. For
            // example, two groups with one chosen gives 1 != 2 and a toast listing mSkuName.
            @Override
            public void onClick(View v) {
//                如果规格没有选择完全
                if (mMap.size() != mProductDetailsModel.getSku().size()) {
                    Toast.makeText(getContext(), "选择 " + mSkuName, Toast.LENGTH_SHORT).show();
                } else if (mMap.size() != 0 && mCaseBean == null) {
                    // Reached when every group is chosen but resetData found no case with that ID
                    // combination. No-spec products are excluded by the size check, because they
                    // never set mCaseBean.
                    Toast.makeText(getContext(), "所选规格暂无此商品!", Toast.LENGTH_SHORT).show();
                } else {
                    // A null cookie is treated as logged out: the login screen opens and the
                    // dialog closes without sending a request.
                    if (MyApplication.getmCookie() == null) {
                        Toast.makeText(MyApplication.getContext(), "未登录,请先登录!", Toast.LENGTH_SHORT).show();
                        LoginActivity.startLoginActivity(mContext);
                        dismiss();
                        return;
                    }
//判断是 立即购买还是添加购物车 功能
                    if (mIsAdd) {
                        BuyNow();
                    } else {
                        AddShoppingCart();
                    }
                }
            }
        });
//        关闭按钮
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    //选择不同的规格型号之后,通过EventBus传来的实体类,将选择的条目的名称和ID记录下来,如果发现选择的数量和规格的数量一致
//,则用所有选择的条目的ID找到对应的规格组合,然后展示它的库存和价格
//    接收事件的方法必须添加注解 @Subscribe,这里在主线程中回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageAddShopCart event) {
//        获取EventBus事件通知里传来的信息,如果有新状态, 改变mMap里的map集合,重新赋值
        int attributeValueId = event.attributeValueId;
        String name = event.name;
        String skuName = event.skuName;
        int selectedNum = event.selectedNum;

        // selectedNum 0 means the value in group skuName was deselected, so that group is dropped
        // from both maps. Otherwise the new choice replaces any earlier one in the same group,
        // since each key holds one value.
        if (selectedNum == 0) {
            mIdMap.remove(skuName);
            mMap.remove(skuName);
        } else {
            mMap.put(skuName, name);
            mIdMap.put(skuName, attributeValueId);
        }
        // Collects the names of groups that still lack a choice, in the model's group order, for
        // the "please choose" text.
        String type = "";
//        拼接还需要选择的规格名称
        for (int i = 0; i < mProductDetailsModel.getSku().size(); i++) {
            String skuName1 = mProductDetailsModel.getSku().get(i).getSkuName();
            if (!mMap.containsKey(skuName1)) {
                type += skuName1 + " ";
            }
        }
        // IDs are joined with commas in the model's group order, not click order, so the string
        // can match CaseBean.getAttributeValueId. For example, Color=12 and Size=7 give "12,7",
        // and chooseTab gives "Red XL ".
        if (mMap.size() == mProductDetailsModel.getSku().size()) {

            String chooseTab = "";
            String selectedAttributeValueId = "";
            for (int i = 0; i < mProductDetailsModel.getSku().size(); i++) {
                String skuName1 = mProductDetailsModel.getSku().get(i).getSkuName();
                chooseTab += mMap.get(skuName1) + " ";
//                Json数据是以 , 隔开的,相应的ID也这么拼接
                if (i == 0) {
                    selectedAttributeValueId += mIdMap.get(skuName1);
                } else {
                    selectedAttributeValueId += "," + mIdMap.get(skuName1);
                }
            }
            resetData(selectedAttributeValueId);
            mChoose.setText("已选择: " + chooseTab);
//            如果当前选择的没有选择完全,就会提示还有没有选择的规格型号
        } else {
            mChoose.setText("请选择: " + type);
        }
    }

    //  设置选择规格后的相应的数据主要是价格,库存等。
    private void resetData(String selectedAttributeValueId) {
        // Matches by exact string equality against each case's attributeValueId, so "12,7" does
        // not match "7,12". The loop does not stop at a match, so if several cases share the
        // string, the last one wins.
        List<ProductDetailsModel.CaseBean> caseX = mProductDetailsModel.getCaseX();
        // Cleared first so that a case from an earlier complete selection does not survive a
        // combination with no match; the confirm button relies on this.
        mCaseBean = null;
        for (int i = 0; i < caseX.size(); i++) {
            String s = caseX.get(i).getAttributeValueId();
            if (selectedAttributeValueId.equals(s)) {
//                记录选中的规格组合,购买和添加购物车时使用
                mCaseBean = caseX.get(i);
                resetSelectedData(mCaseBean);

            }
        }
    }

    /**
     * Uses the same labels as initData but reads from the chosen case, which supplies getPrice
     * rather than the product's getSellPrice.
     */
    private void resetSelectedData(ProductDetailsModel.CaseBean caseBean) {
//        重量
        mWeight.setText("重量: " + caseBean.getWeight() + "Kg");
//        库存
        mAmount.setText("库存: " + caseBean.getStockQuantity() + "件");
//        获取商品的priceType 用来判断是现金还是乐豆等
        int priceType = caseBean.getPriceType();
        int point = caseBean.getPoint();
        double sellPrice = caseBean.getPrice();
        switch (priceType) {
            case 9:
                mPrice.setText("单价: 消费券：" + point);
                break;
            case 12:
                mPrice.setText("单价: 现金：" + sellPrice + " +乐豆: " + point);
                break;
            case 13:
                mPrice.setText("单价: 乐豆：" + point);
                break;
            case 26:
                mPrice.setText("单价: 现金：" + sellPrice);
                break;
            case 28:
                mPrice.setText("单价: 购水券：" + point);
                break;
            default:
                break;
        }


    }

    /**
     * Requests order data for an immediate purchase. The chosen caseid and attributeValueId are
     * stored in ShoppingCartManager first; no-spec products store 0 and "0". Both callbacks end in
     * dismiss: on error directly, on response through progressData.
     */
    private void BuyNow() {

        if (mProductDetailsModel.getSku().size() == 0) {
            ShoppingCartManager.getInstance().setCaseid(0);
            ShoppingCartManager.getInstance().setAttributeValueId("0");

            // The quantity is read from the stepper when the request is sent, so changes made
            // earlier in the dialog are included.
            OkHttpUtils
                    .get()
                    .url("https://www.mall.example/mobile/orders")
                    .addParams("goodsId", "" + mProductDetailsModel.getId())
                    .addParams("quantity", "" + mStepper.getValue())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(MyApplication.getContext(), "网络错误,请重新添加!", Toast.LENGTH_SHORT).show();
                            dismiss();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            progressData(response);
                        }

                    });
        } else {
            // mCaseBean is non-null here, because the confirm handler only reaches BuyNow after a
            // matched case when groups exist.
            ShoppingCartManager.getInstance().setCaseid(mCaseBean.getCaseid());
            ShoppingCartManager.getInstance().setAttributeValueId(mCaseBean.getAttributeValueId());

            OkHttpUtils
                    .get()
                    .url("https://www.mall.example/mobile/orders")
                    .addParams("goodsId", "" + mProductDetailsModel.getId())
                    .addParams("quantity", "" + mStepper.getValue())
                    .addParams("attributeValueId", "" + mCaseBean.getAttributeValueId())
                    .addParams("caseid", "" + mCaseBean.getCaseid())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(MyApplication.getContext(), "网络错误,请重新添加!", Toast.LENGTH_SHORT).show();
                            dismiss();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            progressData(response);
                        }

                    });

        }

    }

    /**
     * Handles the order response, then starts the confirm screen or shows a failure toast.
     */
    private void progressData(String response) {
        System.out.println("BottomDialogFragment_____>" + response);
        // A reply counts as an order only if its text contains both "token" and "totalprice". It
        // is then parsed into SureOrderBean, handed to ShoppingCartManager, and
        // ConfirmOrderActivity is started with isBuyNow set to true.
        if (response.contains("token") && response.contains("totalprice")) {
            Gson gson = new Gson();
            mSureOrderBean = gson.fromJson(response, SureOrderBean.class);
            if (mSureOrderBean != null) {
                ShoppingCartManager.getInstance().setSureOrderBean(mSureOrderBean);
                Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
                intent.putExtra("isBuyNow", true);
                mContext.startActivity(intent);
            } else {
                Toast.makeText(MyApplication.getContext(), "购买失败!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(MyApplication.getContext(), "购买失败!", Toast.LENGTH_SHORT).show();
        }
        // The dialog closes whether the order screen was opened or a failure toast was shown.
        dismiss();

    }


    /**
     * Posts the item to the cart. The price sent is the product's sellPrice without specs, or the
     * chosen case's price with them. A network error shows a toast and closes the dialog; replies
     * go to DataProgress.
     */
    private void AddShoppingCart() {
        if (mProductDetailsModel.getSku().size() == 0) {
            OkHttpUtils
                    .post()
                    .url("https://www.mall.example/mobile/shopcart.add")
                    .addParams("goodsId", "" + mProductDetailsModel.getId())
                    .addParams("price", "" + mProductDetailsModel.getSellPrice())
                    .addParams("quantity", "" + mStepper.getValue())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(MyApplication.getContext(), "网络错误,请重新添加!", Toast.LENGTH_SHORT).show();
                            dismiss();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            DataProgress(response);
                        }
                    });
        } else {
            OkHttpUtils
                    .post()
                    .url("https://www.mall.example/mobile/shopcart.add")
                    .addParams("goodsId", "" + mProductDetailsModel.getId())
                    .addParams("attributeValueId", "" + mCaseBean.getAttributeValueId())
                    .addParams("price", "" + mCaseBean.getPrice())
                    .addParams("caseid", "" + mCaseBean.getCaseid())
                    .addParams("quantity", "" + mStepper.getValue())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(MyApplication.getContext(), "网络错误,请重新添加!", Toast.LENGTH_SHORT).show();
                            dismiss();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            DataProgress(response);
                        }
                    });
        }
    }


    /**
     * Shows the result of adding to the cart, or sends the user to login.
     */
    private void DataProgress(String response) {
        System.out.println("DataProgress" + response);
        // A reply with no "success" text opens the login screen before parsing. getBoolean then
        // throws JSONException for the missing key, and that exception is only printed.
        if (!response.contains("success")) {
            Toast.makeText(MyApplication.getContext(), "未登录,请先登录!", Toast.LENGTH_SHORT).show();
            LoginActivity.startLoginActivity(mContext);
        }
        // Reads the "success" and "message" fields: true shows the server's message as a toast,
        // false opens the login screen.
        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean success = jsonObject.getBoolean("success");
            String message = jsonObject.getString("message");
            if (success) {
                Toast.makeText(MyApplication.getContext(), message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(MyApplication.getContext(), "未登录,请先登录!", Toast.LENGTH_SHORT).show();
                LoginActivity.startLoginActivity(mContext);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs on every path, including after a JSONException, so the dialog always closes once a
        // reply arrives.
        dismiss();

    }

    /**
     * Only the model and the purchase mode are saved. Selections, the matched case and the
     * quantity are lost, so a recreated dialog starts with nothing chosen and a quantity of 1.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("productDetailsModel", mProductDetailsModel);
        outState.putBoolean("isAdd", mIsAdd);
    }

    /**
     * Balances the register call in onCreateDialog. Without it, EventBus would keep a reference to
     * the destroyed fragment and keep delivering events to it.
     */
    @Override    // 反注册EventBus
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

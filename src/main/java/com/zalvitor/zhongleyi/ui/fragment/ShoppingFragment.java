/*
 * Shows the shopping cart held by the ShoppingCartManager singleton: it loads the cart from the
 * server, lists it in a RecyclerView and shows cash and integral totals. Both fetch methods wrap
 * the response, parse it with Gson, replace the manager's goodsInfos and then switch between the
 * list and the empty-state views. The adapter, the select-all checkbox and the delete flow all
 * read and change that same shared list. onCreateView must bind every view before the first fetch
 * is sent, because the fetch callbacks touch these fields.
 */
package com.zalvitor.zhongleyi.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.zalvitor.zhongleyi.MyApplication;
import com.zalvitor.zhongleyi.R;
import com.zalvitor.zhongleyi.ui.activity.Announcement;
import com.zalvitor.zhongleyi.ui.activity.ConfirmOrderActivity;
import com.zalvitor.zhongleyi.ui.activity.MainActivity;
import com.zalvitor.zhongleyi.ui.adapter.ShoppingFragmentShopCartListAdapter;
import com.zalvitor.zhongleyi.ui.base.ShoppingCartManager;
import com.zalvitor.zhongleyi.ui.bean.ShoppingCartListBean;
import com.zalvitor.zhongleyi.utils.RecycleViewDivider;
import com.zalvitor.zhongleyi.utils.WeiboDialogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 */
public class ShoppingFragment extends Fragment implements View.OnClickListener {
    public CheckBox mCbQuanXuan;
    /**
     * Assigned in initClick and attached to mCbQuanXuan there; null before that.
     */
    public CompoundButton.OnCheckedChangeListener mQuanXuanListener;
    private TextView mTvTitle;
    private Button mBtNotice;
    private RecyclerView mRvShopCartList;
    private TextView mTvDelete;
    private TextView mTvCash;
    private TextView mTvCashNumber;
    private TextView mTvIntegral;
    private TextView mTvIntegralNumber;
    private Button mBtSettlement;
    /**
     * Null until a load or a delete builds it through initRecycleView, which swaps in a new
     * instance on each call; refreshData reuses the existing one.
     */
    private ShoppingFragmentShopCartListAdapter mAdapter;
    private ShoppingCartListBean mShoppingCartListBean;
    /**
     * Built by the first fetch and reused by later fetches, which call show() on it again; each
     * fetch callback closes it.
     */
    private Dialog mWeiboDialog;
    private TextView mTvEmpty;
    private ImageView mIvEmpty;
    private Button mBtEmpty;
    boolean hasLoadData = false;

    public ShoppingFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shopping_content, container, false);

        hasLoadData = true;
        mTvTitle = ButterKnife.findById(view, R.id.tv_title);
        mBtNotice = ButterKnife.findById(view, R.id.bt_notice);
        mRvShopCartList = ButterKnife.findById(view, R.id.rv_shop_cart_list);
        mCbQuanXuan = ButterKnife.findById(view, R.id.cb_quan_xuan);
        mTvDelete = ButterKnife.findById(view, R.id.tv_delete);
        mTvCash = ButterKnife.findById(view, R.id.tv_cash);
        mTvCashNumber = ButterKnife.findById(view, R.id.tv_cash_number);
        mTvIntegral = ButterKnife.findById(view, R.id.tv_integral);
        mTvIntegralNumber = ButterKnife.findById(view, R.id.tv_integral_number);
        mBtSettlement = ButterKnife.findById(view, R.id.bt_settlement);
        mTvEmpty = ButterKnife.findById(view, R.id.tv_empty);
        mIvEmpty = ButterKnife.findById(view, R.id.iv_empty);
        mBtEmpty = ButterKnife.findById(view, R.id.bt_empty);
        //从网络获取数据
        getShoppCartListFromNet();
        // The fetch is asynchronous, so the click handlers are wired before any data arrives, and
        // the select-all listener therefore checks for a missing adapter.
        initView();
        return view;
    }

    /**
     * Called after a successful delete. It picks the list or the empty views from the manager's
     * current size; after clear() the size is 0, so the list is hidden and the text, image and
     * button are shown. It then recomputes the totals and builds a fresh adapter.
     */
    public void emptyTextView() {
        int size = ShoppingCartManager.getInstance().goodsInfos.size();
        if (size != 0) {
            mTvEmpty.setVisibility(View.GONE);
            mIvEmpty.setVisibility(View.GONE);
            mBtEmpty.setVisibility(View.GONE);
            mRvShopCartList.setVisibility(View.VISIBLE);
        } else {
            mRvShopCartList.setVisibility(View.GONE);
            mTvEmpty.setVisibility(View.VISIBLE);
            mIvEmpty.setVisibility(View.VISIBLE);
            mBtEmpty.setVisibility(View.VISIBLE);
        }
        refreshTotalSum();
        initRecycleView();
    }

    private void initView() {
        initClick();
    }

    public void refreshTotalSum() {
        // The map must hold a Double under money and an Integer under integral, because the casts
        // unbox them; a missing or differently typed entry throws.
        HashMap<String, Object> money = ShoppingCartManager.getInstance().getMoney();
        mTvCashNumber.setText("" + (double) money.get("money"));
        mTvIntegralNumber.setText("" + (int) money.get("integral"));
    }

    /**
     * 初始化点击事件
     */
    private void initClick() {

        mBtSettlement.setOnClickListener(this);
        mBtNotice.setOnClickListener(this);
        mTvDelete.setOnClickListener(this);
        mBtEmpty.setOnClickListener(this);

        mQuanXuanListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sets every item's selection to match the box, then redraws the rows and the
                // totals so both agree with the manager.
                ShoppingCartManager.getInstance().seletedAllGoodsId(isChecked);
                // No list yet while the first load is out or after it failed.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                refreshTotalSum();
            }
        };
        mCbQuanXuan.setOnCheckedChangeListener(mQuanXuanListener);
    }

    /**
     * 初始化购物车清单RecycleView
     */
    private void initRecycleView() {
        // Each call makes a new layout manager and a new adapter, so scroll position and row state
        // start over.
        LinearLayoutManager lm = new LinearLayoutManager(MyApplication.getContext());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        //设置布局管理器
        mRvShopCartList.setLayoutManager(lm);

        //设置分隔线
        // Only once: the list is set up again after each load and delete.
        if (mRvShopCartList.getItemDecorationCount() == 0) {
            mRvShopCartList.addItemDecoration(new RecycleViewDivider(
                    MyApplication.getContext(), LinearLayoutManager.HORIZONTAL, 2, Color.GRAY));
        }
        //设置适配器
        mAdapter = new ShoppingFragmentShopCartListAdapter(ShoppingFragment.this, getActivity());
        mRvShopCartList.setAdapter(mAdapter);

    }
    /**
     * 取消全选并重新加载购物车数据
     */
    public void RefreshView() {

        // When the box was checked, unchecking it fires mQuanXuanListener, which deselects every
        // item and recomputes the totals before the reload replaces the list. If the box was
        // already unchecked, no listener runs.
        mCbQuanXuan.setChecked(false);

        //从网络获取数据
        refreshShoppCartListFromNet();
    }
    @Override
    public void onClick(View view) {

        //点击了结算
        if (view == mBtSettlement) {
            // getTotalNum is unboxed for the comparison, so it must not return null. A value of 0
            // means nothing is selected, and the order screen is not opened.
            Integer totalNum = ShoppingCartManager.getInstance().getTotalNum();
            if (totalNum == 0) {
                Toast.makeText(getContext(), "您还没有选择宝贝哦", Toast.LENGTH_SHORT).show();
            } else{
                Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
                // isBuyNow is passed as false when checkout starts from this cart.
                intent.putExtra("isBuyNow", false);
                getActivity().startActivity(intent);
            }
        }
        //点击了公告
        else if (view == mBtNotice) {
            Announcement.startAnnouncement(getActivity());
        }
        //点击了删除
        else if (view == mTvDelete) {
            // Deletion is offered only while the select-all box is checked; otherwise a toast asks
            // the user to select all goods.
            boolean checked = mCbQuanXuan.isChecked();
            if (checked) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("信息");    //标题
                builder.setMessage("确定要全部删除吗?");    //内容
                builder.setPositiveButton("取消", null);
                // The 确定 label sits on the negative button, which runs Delete. The positive
                // button, labelled 取消, has no listener and just dismisses the dialog.
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Delete();
                    }
                });
                builder.show();
                return;
            } else {
                Toast.makeText(getContext(), "请选择全部商品!", Toast.LENGTH_SHORT).show();
            }
        }else if (view == mBtEmpty) {
           //跳转到主页
            ((MainActivity) getActivity()).addProduct();
        }
    }

    private void Delete() {
        String url = "https://shop.example/mobile/shopcart.delete";
        // The manager's selected ids are sent as idstring, and the reply is read for success and
        // message.
        String selectedGoodsId = ShoppingCartManager.getInstance().getSelectedGoodsId();
        OkHttpUtils.post()
                .url(url)
                .addParams("idstring", selectedGoodsId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(MyApplication.getContext(), "网络错误,请重试!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Both keys are required. A missing success or message throws JSONException,
                    // which is only printed, so no toast appears and the local cart stays as it
                    // is.
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    if (success) {
                        Toast.makeText(MyApplication.getContext(), message, Toast.LENGTH_SHORT).show();
                        // The local cart is emptied without a refetch, and emptyTextView then
                        // redraws the screen from the empty list.
                        ShoppingCartManager.getInstance().clear();
                        emptyTextView();
                    } else {
                        Toast.makeText(MyApplication.getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 从网络获取商品列表数据
     */
    public void getShoppCartListFromNet() {
        String url="https://shop.example/mobile/shopcart";
        // The dialog is created on the first fetch; later fetches show the same instance again.
        if(mWeiboDialog == null){
            mWeiboDialog = WeiboDialogUtils.createLoadingDialog(getActivity(), "加载中...");
        }else{

            mWeiboDialog.show();
        }

        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                WeiboDialogUtils.closeDialog(mWeiboDialog);
                Toast.makeText(MyApplication.getContext(), "网络错误,请重新添加!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                // Wraps the raw body under a ShopCart key so Gson can fill ShoppingCartListBean.
                // For example, [{...},{...}] becomes {ShopCart:[{...},{...}]}. Gson's fromJson
                // reads leniently, so it accepts the unquoted key.
                String s = "{ShopCart:"+response+"}";
                System.out.println("ShoppingFragment---->" + s);

                //解析json数据
                progressData(s);

            }
        });
    }

    private void progressData(String response) {
        Gson gson = new Gson();
        mShoppingCartListBean = gson.fromJson(response, ShoppingCartListBean.class);
        // The shared goodsInfos list is cleared and refilled in place, not replaced, so every
        // holder of that list sees the new contents.
        ShoppingCartManager.getInstance().goodsInfos.clear();
        ShoppingCartManager.getInstance().goodsInfos.addAll(mShoppingCartListBean.getShopCart());

        int size = ShoppingCartManager.getInstance().goodsInfos.size();
        if (size != 0) {
            mTvEmpty.setVisibility(View.GONE);
            mIvEmpty.setVisibility(View.GONE);
            mBtEmpty.setVisibility(View.GONE);
            mRvShopCartList.setVisibility(View.VISIBLE);
        } else {
            // With no goods, only the list is hidden here; the empty text, image and button keep
            // whatever visibility they had.
            mRvShopCartList.setVisibility(View.GONE);
        }

        refreshTotalSum();
        // Every response to this first load builds a new adapter.
        initRecycleView();
        // The loading dialog is closed last, after the list and totals are set.
        WeiboDialogUtils.closeDialog(mWeiboDialog);
    }

    /**
     * 从网络获取商品列表数据
     */
    public void refreshShoppCartListFromNet() {

        // Sends the same request as getShoppCartListFromNet, but the response goes to refreshData,
        // which keeps the existing adapter.
        String url="https://shop.example/mobile/shopcart";
        if(mWeiboDialog == null){
            mWeiboDialog = WeiboDialogUtils.createLoadingDialog(getActivity(), "加载中...");
        }else{

            mWeiboDialog.show();
        }

        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                WeiboDialogUtils.closeDialog(mWeiboDialog);
                Toast.makeText(MyApplication.getContext(), "网络错误,请重新添加!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                String s = "{ShopCart:"+response+"}";
                System.out.println("ShoppingFragment---->" + s);

                //解析json数据
                refreshData(s);

            }
        });
    }

    /**
     * Unlike progressData, the zero-item branch also shows the empty text, image and button, so a
     * reload that empties the cart switches fully to the empty state.
     */
    private void refreshData(String response) {
        Gson gson = new Gson();
        mShoppingCartListBean = gson.fromJson(response, ShoppingCartListBean.class);
        ShoppingCartManager.getInstance().goodsInfos.clear();
        ShoppingCartManager.getInstance().goodsInfos.addAll(mShoppingCartListBean.getShopCart());

        int size = ShoppingCartManager.getInstance().goodsInfos.size();
        if (size != 0) {
            mTvEmpty.setVisibility(View.GONE);
            mIvEmpty.setVisibility(View.GONE);
            mBtEmpty.setVisibility(View.GONE);
            mRvShopCartList.setVisibility(View.VISIBLE);
        } else {
            mRvShopCartList.setVisibility(View.GONE);
            mTvEmpty.setVisibility(View.VISIBLE);
            mIvEmpty.setVisibility(View.VISIBLE);
            mBtEmpty.setVisibility(View.VISIBLE);
        }

        refreshTotalSum();
        // Reuses the adapter built by initRecycleView, or builds it when the first load failed.
        if (mAdapter == null) {
            initRecycleView();
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // Closed on success here and on failure in onError, so the dialog does not stay up after
        // either outcome.
        WeiboDialogUtils.closeDialog(mWeiboDialog);
    }
}

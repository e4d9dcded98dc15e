/*
 * Shows the items of a BuyNowBean as read-only rows, using the same row layout as
 * SureOrderListAdapter but with no delivery popup. Instead of a fixed mapping per price type, the
 * payment label comes from each item's dictionary text, and a second amount is shown only for
 * price type 12.
 */
package com.zalvitor.zhongleyi.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.zalvitor.zhongleyi.MyApplication;
import com.zalvitor.zhongleyi.R;
import com.zalvitor.zhongleyi.ui.bean.BuyNowBean;

import java.util.List;

public class SureOrderListTwoAdapter extends RecyclerView.Adapter {

    private BuyNowBean mBuyNowBean;
    List<BuyNowBean.ShopCartDetailBean> shopCartDetail;

    public SureOrderListTwoAdapter(BuyNowBean buyNowBean) {
        this.mBuyNowBean = buyNowBean;
        this.shopCartDetail = buyNowBean.getShopCartDetail();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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
        }

        public void setData(int position) {
            // Every item must carry its nested article attribute, shopcart, dictionary detail and
            // article objects, since each is read here without a null check.
            BuyNowBean.ShopCartDetailBean shopCartDetailBean = shopCartDetail.get(position);
            int priceType = shopCartDetailBean.getArticleAttributeValue().getPriceType();
            int quantity = shopCartDetailBean.getShopcart().getQuantity();
            // The label is the dictionary's detail content followed by a colon, so content X
            // becomes "X: ", and the main amount is always getPoint whatever the price type.
            mTvPayment.setText(shopCartDetailBean.getSystemDictDetail().getDetailContent() + ": ");
            mTvPrice.setText("" + shopCartDetailBean.getArticleAttributeValue().getPoint());
            // Hidden first so a recycled row loses a second amount from an earlier bind; only
            // priceType 12 shows it again with the sell price.
            mTvSum.setVisibility(View.GONE);
            if (priceType == 12) {
                mTvSum.setVisibility(View.VISIBLE);
                mTvSum.setText(": " + shopCartDetailBean.getArticleAttributeValue().getSellPrice());
            }
            mTvCategory.setText(shopCartDetailBean.getCategoryName());
            mTvYiwu.setText(shopCartDetailBean.getChannelName());
            mTvTitle.setText(shopCartDetailBean.getArticle().getTitle());

            // Backslashes in the article image path become slashes after the host prefix is added,
            // so \img\b.png becomes /img/b.png.
            String imgUrl = "http://www.shop.example" + shopCartDetailBean.getArticle().getImgUrl();
            imgUrl = imgUrl.replace("\\", "/");
            Glide.with(MyApplication.getContext()).load(imgUrl).into(mIvGoods);
            // The quantity comes from the nested shopcart object, so 2 is shown as ×2.
            mTvNum.setText("×" + quantity);
        }
    }
}

/*
 * Backs the mall's guess-you-like list using the same row layout as the category list. Each row
 * shows a title, an image and a price line chosen by the item's price type, and a tap opens the
 * product details screen for that item's id. The bean is passed in at construction, and its list
 * is read by position on every bind, click and count.
 */
package com.zalvitor.zhongleyi.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvitor.zhongleyi.R;
import com.zalvitor.zhongleyi.model.net.bean.GuessLikeBean;
import com.zalvitor.zhongleyi.ui.activity.ProductDetailsActivity;

/**
 * @describe 商城_猜你喜欢适配器
 */

public class GuessLikeRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * Supplied by the caller; getItemCount treats null as empty, while binding and clicks read its
     * list directly.
     */
    private GuessLikeBean mGuessLikeBean;
    private Context mContext;

    public GuessLikeRecyclerAdapter(Context context, GuessLikeBean guessLikeBean) {
        this.mContext = context;
        mGuessLikeBean = guessLikeBean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_category_item_adapter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lookup happens at tap time, using the final position captured at bind.
                int id = mGuessLikeBean.getList().get(position).getId();
                Intent intent = new Intent(mContext, ProductDetailsActivity.class);
                intent.putExtra("id", id);
                mContext.startActivity(intent);
            }
        });
        myViewHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        // A null bean or an empty list gives zero rows.
        return (mGuessLikeBean != null && mGuessLikeBean.getList().size() != 0) ? mGuessLikeBean.getList().size() : 0;
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImageView;

        private TextView mTextView;
        private TextView mTvPoint;
        private TextView mTvPrice;

        MyViewHolder(View view) {
            super(view);
            mTextView = (TextView) view.findViewById(R.id.tv);
            mImageView = (ImageView) view.findViewById(R.id.iv);
            mTvPoint = (TextView) view.findViewById(R.id.tv_point);
            mTvPrice = (TextView) view.findViewById(R.id.tv_price);
        }

        public void setData(int position) {

            GuessLikeBean.ListBean listBean = mGuessLikeBean.getList().get(position);
            mTextView.setText(listBean.getTitle());
            // Builds the image URL the same way as the category list: the path is appended to the
            // mall host and backslashes become slashes, so "\img\b.png" turns into host +
            // "/img/b.png".
            String url = ("http://www.mall.example" + listBean.getImgurl()).replace("\\", "/");
            Glide.with(mContext).load(url).skipMemoryCache(true).into(mImageView);

            int priceType = listBean.getPriceType();
            // The price view is hidden on every bind so that a recycled holder only shows it again
            // for type 12.
            mTvPrice.setVisibility(View.GONE);
            switch (priceType) {
                //消费券
                case 9:
                    mTvPoint.setText("消费券: " + listBean.getPoint());
                    break;
                //现金+乐豆
                case 12:
                    mTvPoint.setText("乐豆: " + listBean.getPoint());
                    mTvPrice.setVisibility(View.VISIBLE);
                    mTvPrice.setText("现金: " + listBean.getPrice());
                    break;
                //乐豆
                case 13:
                    mTvPoint.setText("乐豆: " + listBean.getPoint());
                    break;
                //现金
                case 26:
                    // Cash-only writes the price into the point view; a price of 15.0, for
                    // example, shows "现金: 15.0".
                    mTvPoint.setText("现金: " + listBean.getPrice());
                    break;
                //购水券
                case 28:
                    mTvPoint.setText("购水券: " + listBean.getPoint());
                    break;
                default:
                    break;
            }
        }
    }

}

/*
 * Fills a product list from the application-wide goods list model. Each row shows a title, an
 * image, an optional package-mail icon and a price line chosen by price type, and a tap opens the
 * product details screen with that product's id. The model is fetched once in the constructor, and
 * every bind, click and count then reads its list by position.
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
import com.zalvitor.zhongleyi.MyApplication;
import com.zalvitor.zhongleyi.R;
import com.zalvitor.zhongleyi.model.retrofit.GoodsListModel;
import com.zalvitor.zhongleyi.ui.activity.ProductDetailsActivity;

public class GoodsCategoryItemAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private GoodsListModel goodsListModel;


    public GoodsCategoryItemAdapter(Context context) {
        mContext = context;
        // Only this reference is used afterwards, so a different model object later held by the
        // application is not picked up without building a new adapter.
        goodsListModel = MyApplication.getGoodsListModel();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_category_item_adapter, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is looked up when the row is tapped, using the position captured at bind,
                // and is passed under the key "id".
                int id = goodsListModel.getList().get(position).getId();
                Intent intent = new Intent(mContext, ProductDetailsActivity.class);
                intent.putExtra("id", id);
                mContext.startActivity(intent);
            }
        });
        myViewHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        // A null model gives zero rows, and so does an empty list.
        return (goodsListModel != null && goodsListModel.getList().size() != 0) ? goodsListModel.getList().size() : 0 ;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImageView;
        private ImageView mIvPackageMail;
        private TextView mTextView;
        private TextView mTvPoint;
        private TextView mTvPrice;

        MyViewHolder(View view) {
            super(view);
            mTextView = (TextView) view.findViewById(R.id.tv);
            mTvPoint = (TextView) view.findViewById(R.id.tv_point);
            mTvPrice = (TextView) view.findViewById(R.id.tv_price);
            mImageView = (ImageView) view.findViewById(R.id.iv);
            mIvPackageMail = (ImageView) view.findViewById(R.id.iv_package_mail);
        }

        public void setData(int position) {
            GoodsListModel.ListBean listBean = goodsListModel.getList().get(position);
            int isAssumer = listBean.getIsAssumer();
            // The icon is set visible or gone on every bind because a recycled holder keeps the
            // previous row's visibility.
            if (isAssumer == 1) {
                mIvPackageMail.setVisibility(View.VISIBLE);
            } else {
                mIvPackageMail.setVisibility(View.GONE);
            }
            mTextView.setText(listBean.getTitle());
            String url = ("http://www.mall.example" + listBean.getImgurl()).replace("\\", "/");
            // Glide loads the image asynchronously and skips its memory cache, so each bind
            // fetches it again from the disk cache or the network.
            Glide.with(mContext).load(url).skipMemoryCache(true).into(mImageView);

            int priceType = listBean.getPriceType();
            // The price view is hidden first so that only type 12 shows it; for example, type 12
            // with point 50 and price 9.9 shows "乐豆: 50" and "现金: 9.9".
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
                    // Cash-only puts the price into the point view and leaves the separate price
                    // view hidden.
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

/*
 * Shows the products of one home-page category, one row per item with an image, a title and a
 * subtitle, and opens the product details screen for the tapped item. The list and context both
 * come from the constructor: the list feeds the count, binding and clicks, and the context starts
 * the activity.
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
import com.zalvitor.zhongleyi.model.retrofit.HomeInfoModel;
import com.zalvitor.zhongleyi.ui.activity.ProductDetailsActivity;

import java.util.List;

class SpikeContentAdapter extends RecyclerView.Adapter {

    private List<HomeInfoModel.HomeBean.CategoryBean.ListBean> mList;
    private Context mContext;

    /**
     *
     * @param list 首页分类下的商品列表
     */
    public SpikeContentAdapter(List<HomeInfoModel.HomeBean.CategoryBean.ListBean> list, Context context) {
        // The list is kept as given, and a null list gives zero rows.
        mList = list;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spike_content, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        // The click listener captures the position at bind time and looks the id up in mList only
        // when tapped, passing it as the "id" extra.
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击条目进入商品详情页面ProductDetailsActivity
            	int id = mList.get(position).getId();
            	Intent intent = new Intent(mContext, ProductDetailsActivity.class);
 	            intent.putExtra("id", id);
 	            mContext.startActivity(intent);
            }
        });
        myViewHolder.setData(position);
    }


    @Override
    public int getItemCount() {
        return (mList != null)?mList.size():0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        // 第一张图片 一级标题 二级标题
        private final ImageView mOneImageView;
        private final TextView mOneTitle;
        private final TextView mOneSub;

        MyViewHolder(View view) {
            super(view);
            mOneImageView = (ImageView) view.findViewById(R.id.type22_item_one_img);
            mOneTitle = (TextView) view.findViewById(R.id.type22_item_one_title);
            mOneSub = (TextView) view.findViewById(R.id.type22_item_one_sub_title);
        }

        public void setData(int position) {
        		//拿到商品名称
            mOneTitle.setText(mList.get(position).getTitle());
            //拿到商品描述
            mOneSub.setText(mList.get(position).getSubtitle());
            //拿到商品图片
            String urlOne = "http://www.shop.example"+mList.get(position).getImgurl();
                    // The host is prefixed to the item's image path and backslashes then become
                    // slashes, so \pic\1.jpg ends as /pic/1.jpg.
                    urlOne = urlOne.replace("\\", "/");
    				// Glide is given the application context, so the load is not tied to the
    				// hosting activity's lifecycle.
    				Glide.with(MyApplication.getContext()).load(urlOne).
                    into(mOneImageView);
            
        }

    }
}

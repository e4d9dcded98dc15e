/*
 * Lists product search results as cards, each with a title, an image and a price line chosen by
 * the item's price-type code, and opens the product details screen with the item id when a card is
 * tapped. The list taken from the bean at construction is where addRecords appends a later page's
 * items. The item count and binding read the items through mSearchProductBean.getList() instead.
 * addRecords does not notify the RecyclerView, so whoever calls it must refresh the view
 * afterwards.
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
import com.zalvitor.zhongleyi.model.net.bean.SearchProductBean;
import com.zalvitor.zhongleyi.ui.activity.ProductDetailsActivity;

import java.util.List;

public class SearchProductRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * Kept from the constructor and used only to start ProductDetailsActivity; view inflation uses
     * the parent's context instead.
     */
    private Context mContext;
    private SearchProductBean mSearchProductBean;
    private final List<SearchProductBean.ListBean> mList;
    /**
     * records.getList() must not be null; its items are appended in order after the results
     * already held.
     */
    public void addRecords(SearchProductBean records) {
        this.mList.addAll(records.getList());
    }

    public SearchProductRecyclerAdapter(Context context, SearchProductBean searchProductBean) {
        mContext = context;
        mSearchProductBean = searchProductBean;
        mList = mSearchProductBean.getList();
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_category_item_adapter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    		MyViewHolder myViewHolder = (MyViewHolder) holder;
        // The click listener is replaced on every bind; when tapped it reads the id at the bound
        // position and passes it as the "id" extra.
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击条目进入商品详情页面ProductDetailsActivity
            	int id = mSearchProductBean.getList().get(position).getId();
            	Intent intent = new Intent(mContext, ProductDetailsActivity.class);
 	            intent.putExtra("id", id);
 	            mContext.startActivity(intent);
            }
        });
        myViewHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        // A null bean gives zero rows; when the bean is present, its list must not be null.
        return (mSearchProductBean == null || mSearchProductBean.getList().size() == 0)?0:mSearchProductBean.getList().size();
    }

     class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView mTextView;
        private TextView mTvPoint;
        private ImageView mImageView;
        private TextView mTvPrice;
         MyViewHolder(View view) {
            super(view);
            mTextView = (TextView) view.findViewById(R.id.tv);
            mImageView = (ImageView) view.findViewById(R.id.iv);
            mTvPoint = (TextView) view.findViewById(R.id.tv_point);
            mTvPrice = (TextView) view.findViewById(R.id.tv_price);
        }
 		public void setData(final int position) {
 			SearchProductBean.ListBean listBean = mSearchProductBean.getList().get(position);
 			mTextView.setText(listBean.getTitle());
			// The item's image path is appended to the shop host and any backslashes become
			// slashes, so a path \img\a.jpg ends as /img/a.jpg.
			String url = "http://www.shop.example"+listBean.getImgurl();
 			url = url.replace("\\", "/");
			Glide.with(MyApplication.getContext()).load(url).into(mImageView);
 			String priceType = listBean.getPriceType();
 			// The price line is hidden on each bind so a recycled card does not keep it, and only
 			// code "12" shows it again.
 			mTvPrice.setVisibility(View.GONE);
			// Price-type codes are compared as strings, and each known code picks the label and
			// the value in mTvPoint; an unknown code leaves mTvPoint's text untouched.
			if("9".equals(priceType)){
				mTvPoint.setText("消费券: " + listBean.getPoint());
			}else if("12".equals(priceType)){
				mTvPoint.setText("乐豆: " + listBean.getPoint());
				mTvPrice.setVisibility(View.VISIBLE);
				mTvPrice.setText("现金: " + listBean.getPrice());
			}else if("13".equals(priceType)){
				mTvPoint.setText("乐豆: " + listBean.getPoint());
			}else if("26".equals(priceType)){
				mTvPoint.setText("现金: " + listBean.getPrice());
			}else if("28".equals(priceType)){
				mTvPoint.setText("购水券: " + listBean.getPoint());
			}
 		}
    }
}

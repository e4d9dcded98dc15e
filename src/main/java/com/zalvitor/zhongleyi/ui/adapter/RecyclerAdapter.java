/*
 * Shows one row per SKU of a product-details model: each row has the SKU name as a label and that
 * SKU's properties as tappable tags in a flow layout. The SKU list is taken from the model once at
 * construction, and every bind fills the holder's cached fields from it and rebuilds the tag
 * adapter. A tag tap posts a MessageAddShopCart on the default EventBus with the row's SKU id and
 * name, the tapped property's value id and name, and the number of selected tags. Whatever
 * subscribes to that event acts on the choice; the adapter itself keeps no selection state.
 */
package com.zalvitor.zhongleyi.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvitor.zhongleyi.EventBusMessage.MessageAddShopCart;
import com.zalvitor.zhongleyi.R;
import com.zalvitor.zhongleyi.model.retrofit.ProductDetailsModel;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class RecyclerAdapter extends RecyclerView.Adapter{
    /**
     * Set on each onCreateViewHolder from the parent and read later by the tag adapter to inflate
     * tag views, so it is null until the first holder is created.
     */
    private Context mContext;

    /**
     * Read once from the model in the constructor, so the model must not be null; the item count
     * and every bind read this list.
     */
    private final List<ProductDetailsModel.SkuBean> mSku;
    private ProductDetailsModel mProductDetailsModel;
    public RecyclerAdapter(ProductDetailsModel productDetailsModel){
    	this.mProductDetailsModel = productDetailsModel;
        this.mSku = mProductDetailsModel.getSku();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_item_adapter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        // A null or empty SKU list gives zero rows, so no holder is bound and setData never runs.
        return (mSku == null ||mSku.size() ==0)?0:mSku.size();
    }

     class MyViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout mLl;
        private TextView mTextView;
        /**
         * The SKU id, name and properties are stored per bind so the tag click listener reads the
         * row this holder was last bound to.
         */
        private int mSkuId;
        private String mSkuName;
        private TagFlowLayout mFlowLayout;
        private List<String> mList;
        private List<ProductDetailsModel.SkuBean.PropertiesBean> mProperties;
         MyViewHolder(View view) {
            super(view);
            mTextView = (TextView) view.findViewById(R.id.label);
            mLl = (LinearLayout) view.findViewById(R.id.ll);
            mFlowLayout = (TagFlowLayout) view.findViewById(R.id.id_flowlayout);
            // One list is reused across binds, and setData clears it before refilling so a
            // recycled holder does not keep the previous SKU's tag names.
            mList = new ArrayList<>();
        }

		public void setData(int position) {
			this.mSkuId = mSku.get(position).getSkuId();
			this.mSkuName = mSku.get(position).getSkuName();
			this.mProperties = mSku.get(position).getProperties();
			mTextView.setText(mSku.get(position).getSkuName());
			mList.clear();
			// Tag names follow property order, so tag index i maps to mProperties.get(i), which
			// the click handler relies on; the property list must not be null.
			for (int i = 0; i < mProperties.size(); i++) {
				mList.add(mProperties.get(i).getName());
			}
			// A new TagAdapter replaces the previous one on every bind, so the tags always match
			// the SKU at this position.
			mFlowLayout.setAdapter(new TagAdapter<String>(mList) {
				@Override
				public View getView(FlowLayout parent, int position, String s) {
					TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.list_label, mFlowLayout, false);
					tv.setText(s);
					return tv;
				}
			});

			mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

				@Override
				public boolean onTagClick(View view, int position, FlowLayout parent) {

					// 将所选规格及当前选中数量通过EventBus发出
					Set<Integer> selectedList = mFlowLayout.getSelectedList();
					
					// position here is the tapped tag's index, the same index as in mProperties;
					// for example, tapping the second tag reads mProperties.get(1).
					int attributeValueId = mProperties.get(position).getAttributeValueId();
					String name = mProperties.get(position).getName();
					// The count sent is the size of the layout's selected set as read inside this
					// handler.
					EventBus.getDefault().post(new MessageAddShopCart(mSkuId, attributeValueId, name, mSkuName, selectedList.size()));

					return true;
				}
			});
        }
    }
}

/*
 * Lays out a product details page as exactly three RecyclerView rows: the main image, an
 * information block with price, stock, weight, freight and categories, and a web view rendering
 * the product's HTML content. The row position doubles as the view type, so onCreateViewHolder and
 * onBindViewHolder pick the holder class from it. The product model, the shipping-fee result and
 * the owning RecyclerView are passed in once and read by the inner holders. The information row
 * scrolls that RecyclerView to the content row when its product-introduction button is tapped.
 */
package com.zalvitor.zhongleyi.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.zalvitor.zhongleyi.MyApplication;
import com.zalvitor.zhongleyi.R;
import com.zalvitor.zhongleyi.model.net.bean.CourierBean;
import com.zalvitor.zhongleyi.model.retrofit.ProductDetailsModel;

public class ProductDetailsAdapter extends RecyclerView.Adapter {
    /**
     * These values match positions 0, 1 and 2 because getItemViewType returns the position itself.
     */
    public final int TYPE_ONE = 0;
    private final int TYPE_TWO = 1;
    private final int TYPE_THREE= 2;
    /**
     * Read by all three holders, so it has to be non-null before the first row is created.
     */
    private ProductDetailsModel mProductDetailsModel;
    private Context mContext;
    /**
     * Has to be non-null because the info row calls isSuccess on it; on success its first entity
     * is read, so the entity list must then hold at least one item.
     */
    private CourierBean mCourierBean;
    /**
     * Kept so that the info row can scroll the list to the content row.
     */
    RecyclerView mRecyclerView;

    public ProductDetailsAdapter(ProductDetailsModel productDetailsModel, RecyclerView recyclerView, CourierBean courierBean, Context context) {
        this.mProductDetailsModel = productDetailsModel;
        mContext = context;
        mRecyclerView = recyclerView;
        mCourierBean = courierBean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a type outside 0–2, which getItemViewType cannot yield while the
        // count is 3.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_ONE:
                // Inflated with the application context and no parent, unlike the info row, which
                // is inflated against the parent without attaching.
                holder = new ProductDetailsOneHolder(View.inflate(MyApplication.getContext(), R.layout.product_details_type_one, null));
                break;
            case TYPE_TWO:
                holder = new ProductDetailsTwoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.product_details_type_two, parent, false));
                break;
            case TYPE_THREE:
                holder = new ProductDetailsThreeHolder(View.inflate(MyApplication.getContext(), R.layout.product_details_type_three, null));
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's type is the same as its position, because of the identity mapping in
        // getItemViewType.
        int type = holder.getItemViewType();
        switch (type) {
            case TYPE_ONE:
                ((ProductDetailsOneHolder) holder).setData(position);
                break;

            case TYPE_TWO:
                ((ProductDetailsTwoHolder) holder).setData(position);
                break;
            case TYPE_THREE:
                ((ProductDetailsThreeHolder) holder).setData(position);
                break;

            default:
                break;
        }

    }


    @Override
    public int getItemCount() {
        // Fixed at three regardless of the model's contents, so one row exists for each of the
        // image, info and content.
        return 3;
    }


    @Override
    public int getItemViewType(int position) {
        // Identity mapping: changing the row order or count means updating the TYPE constants and
        // this method together.
        return position;
    }


    class ProductDetailsOneHolder extends RecyclerView.ViewHolder {
        private final ImageView mImageView;

        public ProductDetailsOneHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.iv);
        }

        public void setData(int position) {
            // Same URL rule as the list rows: the mall host plus the image path, with backslashes
            // turned into slashes.
            String urlOne = ("http://www.mall.example" + mProductDetailsModel.getImgurl()).replace("\\", "/");
            Glide.with(mContext).load(urlOne).skipMemoryCache(true).into(mImageView);
        }
    }

    class ProductDetailsTwoHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle;
        private TextView mTvXianJin;
        private TextView mTvVouchers;
        private TextView mTvXianJinNum;
        private TextView mTvInventory;
        private TextView mTvWeight;
        private TextView mTvFreight;
        private TextView mTvYiwu;
        private TextView mTvSpecies;
        private TextView mTvDescribe;
        private TextView mTvTrademark;
        private TextView mTvPhoneNum;
        private RadioButton mRbProducts;
        private RadioButton mRbBaby;
        WebView mWbContent;

        public ProductDetailsTwoHolder(View itemView) {
            super(itemView);
            mWbContent = (WebView) itemView.findViewById(R.id.wb_content);
            mTvTitle = ButterKnife.findById(itemView, R.id.tv_title);
            mTvXianJin = ButterKnife.findById(itemView, R.id.tv_xianjin);
            mTvVouchers = ButterKnife.findById(itemView, R.id.iv_vouchers);
            mTvXianJinNum = ButterKnife.findById(itemView, R.id.tv_xianjin_num);
            mTvInventory = ButterKnife.findById(itemView, R.id.tv_inventory);
            mTvWeight = ButterKnife.findById(itemView, R.id.tv_weight);
            mTvFreight = ButterKnife.findById(itemView, R.id.tv_freight);
            mTvYiwu = ButterKnife.findById(itemView, R.id.tv_yiwu);
            mTvSpecies = ButterKnife.findById(itemView, R.id.tv_species);
            mTvDescribe = ButterKnife.findById(itemView, R.id.tv_describe);
            mTvTrademark = ButterKnife.findById(itemView, R.id.tv_trademark);
            mTvPhoneNum = ButterKnife.findById(itemView, R.id.tv_phone_num);
            mRbProducts = ButterKnife.findById(itemView, R.id.rb_products_introduction);
            mRbBaby = ButterKnife.findById(itemView, R.id.rb_baby_evaluation);
        }

        public void setData(int position) {

            // The price type selects the label. For example, type 12 with sellPrice 19.5 and point
            // 30 gives "价格: 现金：19.5 +乐豆: 30", and unknown types leave the price text untouched.
            int priceType = mProductDetailsModel.getPriceType();
            int point = mProductDetailsModel.getPoint();
            double sellPrice = mProductDetailsModel.getSellPrice();
            switch (priceType) {
                //消费券
                case 9:
                    mTvXianJin.setText("价格: 消费券：" + point);
                    break;
                //现金+乐豆
                case 12:
                    mTvXianJin.setText("价格: 现金：" + sellPrice + " +乐豆: " + point);
                    break;
                //乐豆
                case 13:
                    mTvXianJin.setText("价格: 乐豆：" + point);
                    break;
                //现金
                case 26:
                    mTvXianJin.setText("价格: 现金：" + sellPrice);
                    break;
                //购水券
                case 28:
                    mTvXianJin.setText("价格: 购水券：" + point);
                    break;
                default:
                    break;
            }

            mTvTitle.setText("名称: " + mProductDetailsModel.getTitle());
            // Uses INVISIBLE rather than GONE, so an empty category keeps its space in the layout.
            if (!TextUtils.isEmpty(mProductDetailsModel.getCategory1())) {
                mTvYiwu.setText(mProductDetailsModel.getCategory1());
            } else {
                mTvYiwu.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(mProductDetailsModel.getCategory2())) {
                mTvSpecies.setText(mProductDetailsModel.getCategory2());
            } else {
                mTvSpecies.setVisibility(View.INVISIBLE);
            }
            mTvPhoneNum.setText(mProductDetailsModel.getGoodsNo());
            mTvInventory.setText("库存: " + mProductDetailsModel.getStockQuantity() + "件");
            mTvTrademark.setText(mProductDetailsModel.getBrandName());
            mTvWeight.setText("重量: " + mProductDetailsModel.getWeight() + "Kg");
            // On failure the description shows a fixed notice that the freight template is not
            // imported, and the freight line carries the server's message.
            if (mCourierBean.isSuccess()) {
                mTvDescribe.setText(mProductDetailsModel.getZhaiyao());
                mTvFreight.setText("运费: " + mCourierBean.getEntity().get(0).getAmount());

            } else {
                mTvDescribe.setText("运费模板未导入,暂时无法购买!");
                mTvFreight.setText("运费: " + mCourierBean.getMessage());
            }

            mRbProducts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //滚动指定的位置
                    mRecyclerView.scrollToPosition(2);

                }
            });

            mRbBaby.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }

        private void initWebView(String webViewData) {
            webViewData = webViewData.replace("nowrap", "").replace("<img", "<img style=\"display:        ;max-width:100%;\"");
            webViewData = "<body" +
                    " " +
                    "width=320px" +
                    " " +
                    "style=\"word-wrap:break-word; font-family:Arial\">" + webViewData + "</body>";
            mWbContent.loadDataWithBaseURL(null, webViewData, "text/html", "UTF-8", "");
        }
    }

    class ProductDetailsThreeHolder extends RecyclerView.ViewHolder {

        WebView mWbContent;

        public ProductDetailsThreeHolder(View itemView) {
            super(itemView);
            mWbContent = (WebView) itemView.findViewById(R.id.wb_content);
            // The content is loaded once, when the holder is created, rather than in setData, so a
            // rebind does not reload it; the content must be non-null here because replace is
            // called on it.
            initWebView(mProductDetailsModel.getContent());
        }

        public void setData(int position) {
        }

        private void initWebView(String webViewData) {
            // Removes every "nowrap" and injects a style into each img tag whose max-width of 100%
            // keeps images within the view's width.
            webViewData = webViewData.replace("nowrap", "").replace("<img", "<img style=\"display:        ;max-width:100%;\"");
            // Wraps the content in a body with a fixed width attribute and word wrapping, so that
            // long words break.
            webViewData = "<body" +
                    " " +
                    "width=320px" +
                    " " +
                    "style=\"word-wrap:break-word; font-family:Arial\">" + webViewData + "</body>";
            System.out.println(webViewData);
            // Loads the string as UTF-8 HTML with no base URL, so relative paths in the content
            // are not resolved against the mall host.
            mWbContent.loadDataWithBaseURL(null, webViewData, "text/html", "UTF-8", "");
        }
    }


}

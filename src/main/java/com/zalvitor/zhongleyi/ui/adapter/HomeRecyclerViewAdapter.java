/*
 * Builds the home screen list: one header row with an image banner and four shortcut buttons, then
 * one row per category in the home model, each drawn by one of four holder layouts picked from the
 * category's type. Category rows fill nested LinearLayouts by inflating sub-layouts and handing
 * fixed windows of the category's entry list to initView, initViewOne or initViewTwo. Those
 * helpers set titles and subtitles, load images with Picasso and attach click handlers. Clicking
 * an entry calls changeToClass, which asks the server for the entry's category path, writes it
 * into the shared mMap, passes that map to ShoppingCartManager and posts a MessageHomeOnclick on
 * EventBus; two header buttons end the same way with fixed values. Advertisement images and their
 * click targets are read from the adv list at the category's own index, so that list is expected
 * to run parallel to the categories.
 */
package com.zalvitor.zhongleyi.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;
import com.zalvitor.zhongleyi.MyApplication;
import com.zalvitor.zhongleyi.R;
import com.zalvitor.zhongleyi.model.net.bean.HomeChangeClassBean;
import com.zalvitor.zhongleyi.model.retrofit.HomeInfoModel;
import com.zalvitor.zhongleyi.ui.activity.LoginActivity;
import com.zalvitor.zhongleyi.ui.activity.ProductDetailsActivity;
import com.zalvitor.zhongleyi.ui.base.ShoppingCartManager;
import com.zalvitor.zhongleyi.ui.event.MessageHomeOnclick;
import com.zalvitor.zhongleyi.utils.Constant;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Adapter positions are offset by one from the category list: position 0 is the header and
 * position p draws category p - 1, so each category holder's setData receives a category index,
 * not an adapter position.
 */
public class HomeRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Context used to start activities and to drive Picasso and Glide; inflation instead goes
     * through MyApplication.getContext().
     */
    private Context mContext;
    /**
     * Home model read by every holder at bind time and again at click time; it starts as whatever
     * MyApplication holds at construction and is replaced only through setData.
     */
    private HomeInfoModel data;
    /**
     * One map reused by the header buttons and by changeToClass: each write puts all four keys
     * (category1, category2, category3, channelID) before the map goes to ShoppingCartManager, so
     * a later write overwrites the previous values and the key set stays the same.
     */
    private Map<String, Integer> mMap = new ArrayMap<>();
    /**
     * Holds the most recent parsed answer from changeToClass; each response overwrites it, with
     * null when Gson yields nothing.
     */
    private HomeChangeClassBean mHomeChangeClassBean;

    /**
     * Reads the cached home model at once, so a list created after the model has loaded shows rows
     * without waiting for setData; while that model is null getItemCount reports no rows.
     */
    public HomeRecyclerViewAdapter(Context context) {
        this.mContext = context;
        this.data = MyApplication.getHomeInfoModel();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null when viewType matches none of the cases below; getItemViewType produces -1
        // for a category whose type has no mapping.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case Constant.TYPE_HEAD:
                View itemHead = View.inflate(MyApplication.getContext(), R.layout.item_title, null);
                holder = new HeadHoler(itemHead);
                break;
            case Constant.TYPE_ONE:
                View itemOne = View.inflate(MyApplication.getContext(), R.layout.item_type_one, null);
                holder = new HomeOneHolder(itemOne);
                break;
            case Constant.TYPE_TWO:
                View itemTwo = View.inflate(MyApplication.getContext(), R.layout.item_type_two, null);
                holder = new HomeTwoHolder(itemTwo);
                break;
            // TYPE_THREE reuses the item_type_two layout; HomeThreeHolder looks up the same ll_one
            // to ll_three containers that HomeTwoHolder finds there.
            case Constant.TYPE_THREE:
                View itemThree = View.inflate(MyApplication.getContext(), R.layout.item_type_two, null);
                holder = new HomeThreeHolder(itemThree);
                break;
            case Constant.TYPE_FOUR:
                View itemFour = View.inflate(MyApplication.getContext(), R.layout.item_type_four, null);
                holder = new HomeFourHolder(itemFour);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is taken from the holder, which RecyclerView created for this position's view
        // type, so each cast below matches the class built in onCreateViewHolder.
        int type = holder.getItemViewType();
        switch (type) {
            case Constant.TYPE_HEAD:
                HeadHoler headHoler = (HeadHoler) holder;
                headHoler.setData(position);
                break;
            case Constant.TYPE_ONE:
                HomeOneHolder oneHolder = (HomeOneHolder) holder;
                // Subtract one to turn the adapter position into a category index; adapter
                // position 3, for example, binds category 2, and the same index is used for the
                // adv list.
                oneHolder.setData(position - 1);
                break;
            case Constant.TYPE_TWO:
                HomeTwoHolder twoHolder = (HomeTwoHolder) holder;
                twoHolder.setData(position - 1);
                break;
            case Constant.TYPE_THREE:
                HomeThreeHolder threeHolder = (HomeThreeHolder) holder;
                threeHolder.setData(position - 1);
                break;
            case Constant.TYPE_FOUR:
                HomeFourHolder fourHolder = (HomeFourHolder) holder;
                fourHolder.setData(position - 1);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header: three categories give four rows. Once data is set,
        // getHome() and its category list must be non-null, since neither is checked here.
        return data == null ? 0 : data.getHome().getCategory().size() + 1;
    }

    // Position 0 is the header; category types 0..3 map to holder types 1..4.
    @Override
    public int getItemViewType(int position) {
        // Remains -1 if the category's type is none of 0 to 3.
        int type = -1;
        if (position == 0) {
            type = Constant.TYPE_HEAD;
        } else {
            // For adapter position 1 this reads category 0.
            int i = data.getHome().getCategory().get(position - 1).getType();
            switch (i) {
                case 0:
                    type = Constant.TYPE_ONE;
                    break;
                case 1:
                    type = Constant.TYPE_TWO;
                    break;
                case 2:
                    type = Constant.TYPE_THREE;
                    break;
                case 3:
                    type = Constant.TYPE_FOUR;
                    break;
            }
        }
        return type;
    }

    /**
     * Replaces the model and redraws every row; the row count and each row's view type are then
     * read again from the new model.
     */
    public void setData(HomeInfoModel data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Header row: the banner is refilled on each bind, while the four button listeners are
     * attached only once, when the holder is created, and reach the adapter's mMap and mContext.
     */
    class HeadHoler extends RecyclerView.ViewHolder {
        /**
         * Kept as a field because setData refills it on every bind.
         */
        private final Banner mBanner;

        public HeadHoler(View itemView) {
            super(itemView);
            mBanner = (Banner) itemView.findViewById(R.id.banner);
            Button btStore = (Button) itemView.findViewById(R.id.bt_big_yiwu);
            Button btVouchers = (Button) itemView.findViewById(R.id.bt_mid_yiwu);
            Button btSalesPromotion = (Button) itemView.findViewById(R.id.bt_small_yiwu);
            Button btGuessLike = (Button) itemView.findViewById(R.id.bt_notice);
            // Resets all three category levels to -1 and sets channelID 2, then hands the shared
            // map to ShoppingCartManager before posting false, so the map is already set when the
            // event goes out.
            btStore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMap.put("category1", -1);
                    mMap.put("category2", -1);
                    mMap.put("category3", -1);
                    mMap.put("channelID", 2);
                    ShoppingCartManager.getInstance().setMap(mMap);
                    EventBus.getDefault().post(new MessageHomeOnclick(false));
                }
            });
            // Opens LoginActivity with a requestCode extra of 400 and leaves the shared map
            // untouched.
            btVouchers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("requestCode", 400);
                    mContext.startActivity(intent);
                }
            });
            // Same steps as the first button, differing only in channelID 3.
            btSalesPromotion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMap.put("category1", -1);
                    mMap.put("category2", -1);
                    mMap.put("category3", -1);
                    mMap.put("channelID", 3);
                    ShoppingCartManager.getInstance().setMap(mMap);
                    EventBus.getDefault().post(new MessageHomeOnclick(false));

                }
            });
            // Posts true and leaves both the shared map and ShoppingCartManager untouched.
            btGuessLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new MessageHomeOnclick(true));
                }
            });
        }


        public void setData(int position) {
            // Banner pictures come from the home model as a whole, not from the row position.
            List<HomeInfoModel.HomeBean.BannerlistBean> bannerlist = data.getHome().getBannerlist();
            List<String> images = new ArrayList<>();
            images.clear();
            // A null or empty banner list leaves images empty, and the banner is still started
            // with that empty list.
            if (bannerlist != null && bannerlist.size() > 0) {
                for (HomeInfoModel.HomeBean.BannerlistBean item : bannerlist) {
                    String imgUrlOne = "http://www.shop.example" + item.getImgurl();
                    String urlOne = imgUrlOne.replace("\\", "/");
                    images.add(urlOne);
                }
            }
            // A new GlideImageLoader is set on every bind before start() shows the collected
            // images.
            mBanner.setImages(images).setImageLoader(new GlideImageLoader()).start();
        }

        /**
         * Lets the banner draw each picture through Glide; the banner calls displayImage with one
         * of the URL strings from setData as path.
         */
        public class GlideImageLoader extends ImageLoader {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // skipMemoryCache(true) keeps this load out of Glide's memory cache, and
                // clearMemory then empties that cache after the request has been handed to the
                // view.
                Glide.with(mContext).load(path).skipMemoryCache(true).into(imageView);
                Glide.get(mContext).clearMemory();
            }
        }
    }

    /**
     * Row with five stacked containers: an advertisement and category image pair, two two-entry
     * blocks and two four-entry blocks, which together read entries 0 to 11, so the category list
     * must hold at least twelve entries.
     */
    class HomeOneHolder extends RecyclerView.ViewHolder {
        private LinearLayout linearLayoutOne;
        private LinearLayout linearLayoutTwo;
        private LinearLayout linearLayoutThree;
        private LinearLayout linearLayoutFour;
        private LinearLayout linearLayoutFive;

        public HomeOneHolder(View itemView) {
            super(itemView);
            linearLayoutOne = (LinearLayout) itemView.findViewById(R.id.ll_one);
            linearLayoutTwo = (LinearLayout) itemView.findViewById(R.id.ll_two);
            linearLayoutThree = (LinearLayout) itemView.findViewById(R.id.ll_three);
            linearLayoutFour = (LinearLayout) itemView.findViewById(R.id.ll_four);
            linearLayoutFive = (LinearLayout) itemView.findViewById(R.id.ll_five);
        }

        public void setData(final int position) {

            // Entries of this category; each block below reads a fixed window of it.
            List<HomeInfoModel.HomeBean.CategoryBean.ListBean> list = data.getHome().getCategory().get(position).getList();
            // Each container is emptied before a fresh sub-view is added, because a recycled
            // holder still carries the views from its previous bind; without this a row would grow
            // by one copy on every bind.
            linearLayoutOne.removeAllViews();
            View itemOne = View.inflate(MyApplication.getContext(), R.layout.item_home_type_one, null);
            ImageView oneImageView = (ImageView) itemOne.findViewById(R.id.iv_big);
            ImageView twoImageView = (ImageView) itemOne.findViewById(R.id.iv_small);

            // The big image opens ProductDetailsActivity with the article id of the adv entry at
            // this category's index; the lookup runs at click time, against whatever model data
            // holds then.
            oneImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int articleId = data.getHome().getAdv().get(position).getArticleId();
                    Intent intent = new Intent(mContext, ProductDetailsActivity.class);
                    intent.putExtra("id", articleId);
                    mContext.startActivity(intent);

                }
            });

            // Big image from the adv entry and small image from the category itself, both built
            // with the same site-root and slash rule as the banner.
            String imgUrlOne = "http://www.shop.example" + data.getHome().getAdv().get(position).getImgurl();
            String urlOne = imgUrlOne.replace("\\", "/");
            String imgUrlTwo = "http://www.shop.example" + data.getHome().getCategory().get(position).getImgurl();
            String urlTwo = imgUrlTwo.replace("\\", "/");
            // NO_CACHE skips Picasso's memory cache when reading and NO_STORE keeps the result out
            // of it, so the image is neither served from nor kept in memory.
            Picasso.with(mContext).load(urlOne).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(oneImageView);
            Picasso.with(mContext).load(urlTwo).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(twoImageView);
            linearLayoutOne.addView(itemOne);

            linearLayoutTwo.removeAllViews();
            View itemTwo = View.inflate(MyApplication.getContext(), R.layout.item_home_type_two, null);
            // initView reads two entries from the given start, so the calls with 0 and 2 cover
            // entries 0-1 and 2-3.
            initView(list, itemTwo, 0);
            linearLayoutTwo.addView(itemTwo);
            linearLayoutThree.removeAllViews();
            View itemThree = View.inflate(MyApplication.getContext(), R.layout.item_home_type_two, null);
            initView(list, itemThree, 2);
            linearLayoutThree.addView(itemThree);
            linearLayoutFour.removeAllViews();
            View itemFour = View.inflate(MyApplication.getContext(), R.layout.item_home_type_four, null);
            // initViewTwo reads four entries, so the starts 4 and 8 cover entries 4-7 and 8-11
            // with no overlap.
            initViewTwo(list, itemFour, 4);
            linearLayoutFour.addView(itemFour);
            linearLayoutFive.removeAllViews();
            View itemFive = View.inflate(MyApplication.getContext(), R.layout.item_home_type_four, null);
            initViewTwo(list, itemFive, 8);
            linearLayoutFive.addView(itemFive);
        }


    }

    /**
     * Row with three containers: the image pair, a three-entry block from item_home_type_three and
     * a four-entry block from item_home_type_four.
     */
    class HomeTwoHolder extends RecyclerView.ViewHolder {

        private LinearLayout linearLayoutOne;
        private LinearLayout linearLayoutTwo;
        private LinearLayout linearLayoutThree;

        public HomeTwoHolder(View itemView) {
            super(itemView);
            linearLayoutOne = (LinearLayout) itemView.findViewById(R.id.ll_one);
            linearLayoutTwo = (LinearLayout) itemView.findViewById(R.id.ll_two);
            linearLayoutThree = (LinearLayout) itemView.findViewById(R.id.ll_three);
        }

        /**
         * Reads list indices 0-2 through initViewOne and 3-6 through initViewTwo, so the category
         * list must hold at least seven entries.
         */
        public void setData(final int position) {

            List<HomeInfoModel.HomeBean.CategoryBean.ListBean> list = data.getHome().getCategory().get(position).getList();
            linearLayoutOne.removeAllViews();
            View itemOne = View.inflate(MyApplication.getContext(), R.layout.item_home_type_one, null);
            ImageView oneImageView = (ImageView) itemOne.findViewById(R.id.iv_big);
            ImageView twoImageView = (ImageView) itemOne.findViewById(R.id.iv_small);

            oneImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int articleId = data.getHome().getAdv().get(position).getArticleId();
                    Intent intent = new Intent(mContext, ProductDetailsActivity.class);
                    intent.putExtra("id", articleId);
                    mContext.startActivity(intent);

                }
            });

            String imgUrlOne = "http://www.shop.example" + data.getHome().getAdv().get(position).getImgurl();
            String urlOne = imgUrlOne.replace("\\", "/");
            String imgUrlTwo = "http://www.shop.example" + data.getHome().getCategory().get(position).getImgurl();
            String urlTwo = imgUrlTwo.replace("\\", "/");
            // The small category image is requested before the big advertisement image here, the
            // reverse of HomeOneHolder; Picasso loads both asynchronously, so only the order of
            // the requests differs.
            Picasso.with(mContext).load(urlTwo).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(twoImageView);
            Picasso.with(mContext).load(urlOne).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(oneImageView);
            linearLayoutOne.addView(itemOne);

            linearLayoutTwo.removeAllViews();
            View itemTwo = View.inflate(MyApplication.getContext(), R.layout.item_home_type_three, null);
            // item_home_type_three carries the third image, title, subtitle and click area that
            // initViewOne looks up, which item_home_type_two is not used for.
            initViewOne(list, itemTwo, 0);
            linearLayoutTwo.addView(itemTwo);
            linearLayoutThree.removeAllViews();
            View itemThree = View.inflate(MyApplication.getContext(), R.layout.item_home_type_four, null);
            // The four-entry block starts right where the three-entry block ends, so no entry is
            // shown twice.
            initViewTwo(list, itemThree, 3);
            linearLayoutThree.addView(itemThree);
        }
    }

    /**
     * Same containers as HomeTwoHolder, but the second holds a two-entry block and the third a
     * four-entry block starting at 2, covering entries 0 to 5, so the category list needs at least
     * six entries.
     */
    class HomeThreeHolder extends RecyclerView.ViewHolder {

        private LinearLayout linearLayoutOne;
        private LinearLayout linearLayoutTwo;
        private LinearLayout linearLayoutThree;

        public HomeThreeHolder(View itemView) {
            super(itemView);
            linearLayoutOne = (LinearLayout) itemView.findViewById(R.id.ll_one);
            linearLayoutTwo = (LinearLayout) itemView.findViewById(R.id.ll_two);
            linearLayoutThree = (LinearLayout) itemView.findViewById(R.id.ll_three);
        }

        public void setData(final int position) {
            List<HomeInfoModel.HomeBean.CategoryBean.ListBean> list = data.getHome().getCategory().get(position).getList();
            linearLayoutOne.removeAllViews();
            View itemOne = View.inflate(MyApplication.getContext(), R.layout.item_home_type_one, null);
            ImageView oneImageView = (ImageView) itemOne.findViewById(R.id.iv_big);
            ImageView twoImageView = (ImageView) itemOne.findViewById(R.id.iv_small);

            String imgUrlOne = "http://www.shop.example" + data.getHome().getAdv().get(position).getImgurl();
            String urlOne = imgUrlOne.replace("\\", "/");
            String imgUrlTwo = "http://www.shop.example" + data.getHome().getCategory().get(position).getImgurl();
            String urlTwo = imgUrlTwo.replace("\\", "/");
            Picasso.with(mContext).load(urlTwo).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(twoImageView);
            Picasso.with(mContext).load(urlOne).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(oneImageView);
            linearLayoutOne.addView(itemOne);
            // As in the other holders, the listener reads the adv entry only when clicked, so a
            // setData call between bind and click makes it use the new model.
            oneImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int articleId = data.getHome().getAdv().get(position).getArticleId();
                    Intent intent = new Intent(mContext, ProductDetailsActivity.class);
                    intent.putExtra("id", articleId);
                    mContext.startActivity(intent);

                }
            });

            linearLayoutTwo.removeAllViews();
            View itemTwo = View.inflate(MyApplication.getContext(), R.layout.item_home_type_two, null);
            // Two entries from 0, then four from 2 below, covering entries 0-5 without overlap.
            initView(list, itemTwo, 0);
            linearLayoutTwo.addView(itemTwo);
            linearLayoutThree.removeAllViews();
            View itemThree = View.inflate(MyApplication.getContext(), R.layout.item_home_type_four, null);
            initViewTwo(list, itemThree, 2);
            linearLayoutThree.addView(itemThree);
        }
    }

    /**
     * Image pair on top and a horizontal nested RecyclerView holding the whole category list, so
     * unlike the other rows this one reads no fixed entry indices.
     */
    class HomeFourHolder extends RecyclerView.ViewHolder {
        private final RecyclerView mRecyclerView;
        private LinearLayout linearLayoutOne;

        public HomeFourHolder(View itemView) {
            super(itemView);
            mRecyclerView = (RecyclerView) itemView.findViewById(R.id.rv);
            linearLayoutOne = (LinearLayout) itemView.findViewById(R.id.ll_one);
        }

        public void setData(final int position) {

            List<HomeInfoModel.HomeBean.CategoryBean.ListBean> list = data.getHome().getCategory().get(position).getList();
            linearLayoutOne.removeAllViews();
            View itemOne = View.inflate(MyApplication.getContext(), R.layout.item_home_type_one, null);
            ImageView oneImageView = (ImageView) itemOne.findViewById(R.id.iv_big);
            ImageView twoImageView = (ImageView) itemOne.findViewById(R.id.iv_small);

            oneImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int articleId = data.getHome().getAdv().get(position).getArticleId();
                    Intent intent = new Intent(mContext, ProductDetailsActivity.class);
                    intent.putExtra("id", articleId);
                    mContext.startActivity(intent);

                }
            });

            String imgUrlTwo = "http://www.shop.example" + data.getHome().getCategory().get(position).getImgurl();
            String urlTwo = imgUrlTwo.replace("\\", "/");
            Picasso.with(mContext).load(urlTwo).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(twoImageView);
            String imgUrlOne = "http://www.shop.example" + data.getHome().getAdv().get(position).getImgurl();
            String urlOne = imgUrlOne.replace("\\", "/");
            Picasso.with(mContext).load(urlOne).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(oneImageView);
            linearLayoutOne.addView(itemOne);
            // A new LinearLayoutManager and SpikeContentAdapter are set on every bind, so the
            // nested list always shows the category being bound rather than the one from this
            // recycled holder's earlier bind.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(MyApplication.getContext(), LinearLayoutManager.HORIZONTAL, false));
            SpikeContentAdapter adapter = new SpikeContentAdapter(list, mContext);
            mRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * Fills a two-entry block: finds the two image, title, subtitle and click-area sets in the
     * inflated view and hands them to initData with the start index count.
     */
    private void initView(final List<HomeInfoModel.HomeBean.CategoryBean.ListBean> list, View itemTwo, final int count) {
        ImageView oneImageView = (ImageView) itemTwo.findViewById(R.id.type22_item_one_img);
        ImageView twoImageView = (ImageView) itemTwo.findViewById(R.id.type22_item_two_img);
        TextView oneTitle = (TextView) itemTwo.findViewById(R.id.type22_item_one_title);
        TextView oneSub = (TextView) itemTwo.findViewById(R.id.type22_item_one_sub_title);
        TextView twoTitle = (TextView) itemTwo.findViewById(R.id.type22_item_two_title);
        TextView twoSub = (TextView) itemTwo.findViewById(R.id.type22_item_two_sub_title);
        RelativeLayout relativeLayoutOne = (RelativeLayout) itemTwo.findViewById(R.id.rl_one);
        RelativeLayout relativeLayoutTwo = (RelativeLayout) itemTwo.findViewById(R.id.rl_two);


        initData(oneImageView, twoImageView, oneTitle, oneSub, twoTitle, twoSub, list, count, relativeLayoutOne, relativeLayoutTwo);
    }

    /**
     * Sets both entries' texts, loads both images, then makes each click area open its own entry's
     * category; it reads indices count and count + 1, so count 2 uses entries 2 and 3 and needs a
     * list of at least four.
     */
    private void initData(ImageView oneImageView, ImageView twoImageView, TextView oneTitle, TextView oneSub, TextView twoTitle,
                          TextView twoSub, final List<HomeInfoModel.HomeBean.CategoryBean.ListBean> list, final int count,
                          RelativeLayout relativeLayoutOne, RelativeLayout relativeLayoutTwo) {
        oneTitle.setText(list.get(count).getTitle());
        oneSub.setText(list.get(count).getSubtitle());
        twoTitle.setText(list.get(count + 1).getTitle());
        twoSub.setText(list.get(count + 1).getSubtitle());
        String imgUrlOne = "http://www.shop.example" + list.get(count).getImgurl();
        String imgUrlTwo = "http://www.shop.example" + list.get(count + 1).getImgurl();
        String urlOne = imgUrlOne.replace("\\", "/");
        String urlTwo = imgUrlTwo.replace("\\", "/");
        Picasso.with(mContext).load(urlOne).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(oneImageView);
        Picasso.with(mContext).load(urlTwo).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(twoImageView);
        // count is final so each listener keeps its own index after this call returns; the second
        // area targets count + 1.
        relativeLayoutOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeToClass(list, count);
            }
        });
        relativeLayoutTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeToClass(list, count + 1);
            }
        });

    }

    // Looks up the category path of the clicked entry and switches to the category page.
    private void changeToClass(final List<HomeInfoModel.HomeBean.CategoryBean.ListBean> list, final int count) {
        // The entry's numeric id goes out as the idstring query parameter, turned into text by the
        // empty-string concatenation; an id of 57 requests categorylist.index?idstring=57.
        String url = "https://www.shop.example/mobile/categorylist.index";
        OkHttpUtils
                .get()
                .url(url)
                .addParams("idstring", "" + list.get(count).getId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request shows the same retry message used for a malformed
                        // answer and leaves the shared map as it was.
                        Toast.makeText(MyApplication.getContext(), "网络错误,请重试!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Gson yields null for an empty body, which the check below skips; a
                        // failed request reaches onError, which says so, and the click then has
                        // no effect.
                        Gson gson = new Gson();
                        mHomeChangeClassBean = gson.fromJson(response, HomeChangeClassBean.class);
                        if (mHomeChangeClassBean!=null) {
                            String category1 = mHomeChangeClassBean.getCategory1();
                            String category2 = mHomeChangeClassBean.getCategory2();
                            String category3 = mHomeChangeClassBean.getCategory3();
                            // Each category field must be a decimal integer string; an answer
                            // with a missing or other level is refused before the shared map
                            // changes.
                            Integer id1, id2, id3;
                            try {
                                id1 = Integer.valueOf(category1);
                                id2 = Integer.valueOf(category2);
                                id3 = Integer.valueOf(category3);
                            } catch (NumberFormatException e) {
                                Toast.makeText(MyApplication.getContext(), "网络错误,请重试!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // All three levels are written only after every one has parsed,
                            // together with channelID 2; an answer of "3", "17" and "-1" becomes
                            // 3, 17 and -1.
                            mMap.put("category1",id1);
                            mMap.put("category2",id2);
                            mMap.put("category3",id3);
                            mMap.put("channelID",2);
                            // Same hand-off order as the header buttons: map to
                            // ShoppingCartManager first, then the false event, so the new map is
                            // in place before the event goes out.
                            ShoppingCartManager.getInstance().setMap(mMap);
                            EventBus.getDefault().post(new MessageHomeOnclick(false));
                        }


                    }
                });
    }

    /**
     * Three-entry counterpart of initView; the view passed in must contain the third image, title,
     * subtitle and click area looked up here, as item_home_type_three is used for it.
     */
    private void initViewOne(final List<HomeInfoModel.HomeBean.CategoryBean.ListBean> list, View itemTwo, final int count) {
        ImageView oneImageView = (ImageView) itemTwo.findViewById(R.id.type22_item_one_img);
        ImageView twoImageView = (ImageView) itemTwo.findViewById(R.id.type22_item_two_img);
        ImageView threeImageView = (ImageView) itemTwo.findViewById(R.id.type22_item_three_img);
        TextView oneTitle = (TextView) itemTwo.findViewById(R.id.type22_item_one_title);
        TextView oneSub = (TextView) itemTwo.findViewById(R.id.type22_item_one_sub_title);
        TextView twoTitle = (TextView) itemTwo.findViewById(R.id.type22_item_two_title);
        TextView twoSub = (TextView) itemTwo.findViewById(R.id.type22_item_two_sub_title);
        TextView threeTitle = (TextView) itemTwo.findViewById(R.id.type22_item_three_title);
        TextView threeSub = (TextView) itemTwo.findViewById(R.id.type22_item_three_sub_title);
        RelativeLayout relativeLayoutOne = (RelativeLayout) itemTwo.findViewById(R.id.rl_one);
        RelativeLayout relativeLayoutTwo = (RelativeLayout) itemTwo.findViewById(R.id.rl_two);
        RelativeLayout relativeLayoutThree = (RelativeLayout) itemTwo.findViewById(R.id.rl_three);
        initDataOne(list, count, oneImageView, twoImageView, threeImageView, oneTitle, oneSub, twoTitle, twoSub,
                threeTitle, threeSub,relativeLayoutOne,relativeLayoutTwo,relativeLayoutThree);
    }

    /**
     * Reads entries count to count + 2, so count 0 uses entries 0, 1 and 2 and needs a list of at
     * least three; texts and click handlers are set first, then the images are requested.
     */
    private void initDataOne(final List<HomeInfoModel.HomeBean.CategoryBean.ListBean> list, final int count,
                             ImageView oneImageView, ImageView twoImageView, ImageView threeImageView, TextView oneTitle,
                             TextView oneSub, TextView twoTitle, TextView twoSub, TextView threeTitle, TextView threeSub,
                             RelativeLayout relativeLayoutOne,RelativeLayout relativeLayoutTwo,RelativeLayout relativeLayoutThree) {
        oneTitle.setText(list.get(count).getTitle());
        oneSub.setText(list.get(count).getSubtitle());
        twoTitle.setText(list.get(count + 1).getTitle());
        twoSub.setText(list.get(count + 1).getSubtitle());
        threeTitle.setText(list.get(count + 2).getTitle());
        threeSub.setText(list.get(count + 2).getSubtitle());
        relativeLayoutOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeToClass(list, count);
            }
        });
        relativeLayoutTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeToClass(list, count + 1);
            }
        });
        // The third area opens the category of entry count + 2.
        relativeLayoutThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeToClass(list, count + 2);
            }
        });

        // Same URL rule as elsewhere: site root plus the entry's path, with backslashes turned
        // into slashes.
        String imgUrlOne = "http://www.shop.example" + list.get(count).getImgurl();
        String imgUrlTwo = "http://www.shop.example" + list.get(count + 1).getImgurl();
        String imgUrlThree = "http://www.shop.example" + list.get(count + 2).getImgurl();
        String urlOne = imgUrlOne.replace("\\", "/");
        String urlTwo = imgUrlTwo.replace("\\", "/");
        String urlThree = imgUrlThree.replace("\\", "/");
        Picasso.with(mContext).load(urlOne).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(oneImageView);
        Picasso.with(mContext).load(urlTwo).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(twoImageView);
        Picasso.with(mContext).load(urlThree).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(threeImageView);

    }

    /**
     * Four-entry counterpart of initView, called by HomeOneHolder with starts 4 and 8, by
     * HomeTwoHolder with 3 and by HomeThreeHolder with 2; the view passed in must be
     * item_home_type_four.
     */
    private void initViewTwo(final List<HomeInfoModel.HomeBean.CategoryBean.ListBean> list, View itemFour, final int count) {
        ImageView oneImageView = (ImageView) itemFour.findViewById(R.id.type22_item_one_img);
        ImageView twoImageView = (ImageView) itemFour.findViewById(R.id.type22_item_two_img);
        ImageView threeImageView = (ImageView) itemFour.findViewById(R.id.type22_item_three_img);
        ImageView fourImageView = (ImageView) itemFour.findViewById(R.id.type22_item_four_img);
        TextView oneTitle = (TextView) itemFour.findViewById(R.id.type22_item_one_title);
        TextView oneSub = (TextView) itemFour.findViewById(R.id.type22_item_one_sub_title);
        TextView twoTitle = (TextView) itemFour.findViewById(R.id.type22_item_two_title);
        TextView twoSub = (TextView) itemFour.findViewById(R.id.type22_item_two_sub_title);
        TextView threeTitle = (TextView) itemFour.findViewById(R.id.type22_item_three_title);
        TextView threeSub = (TextView) itemFour.findViewById(R.id.type22_item_three_sub_title);
        TextView fourTitle = (TextView) itemFour.findViewById(R.id.type22_item_four_title);
        TextView fourSub = (TextView) itemFour.findViewById(R.id.type22_item_four_sub_title);
        RelativeLayout relativeLayoutOne = (RelativeLayout) itemFour.findViewById(R.id.rl_one);
        RelativeLayout relativeLayoutTwo = (RelativeLayout) itemFour.findViewById(R.id.rl_two);
        RelativeLayout relativeLayoutThree = (RelativeLayout) itemFour.findViewById(R.id.rl_three);
        RelativeLayout relativeLayoutFour = (RelativeLayout) itemFour.findViewById(R.id.rl_four);

        initDataTwo(list, count, oneImageView, twoImageView, threeImageView, fourImageView, oneTitle, oneSub, twoTitle, twoSub,
                threeTitle, threeSub, fourTitle, fourSub,relativeLayoutOne,relativeLayoutTwo,relativeLayoutThree,relativeLayoutFour);
    }

    /**
     * Reads entries count to count + 3, so the list must be at least count + 4 long; count 8 uses
     * entries 8 to 11 and needs twelve entries.
     */
    private void initDataTwo(final List<HomeInfoModel.HomeBean.CategoryBean.ListBean> list, final int count,
                             ImageView oneImageView, ImageView twoImageView, ImageView threeImageView, ImageView fourImageView,
                             TextView oneTitle, TextView oneSub, TextView twoTitle, TextView twoSub, TextView threeTitle,
                             TextView threeSub, TextView fourTitle, TextView fourSub,
                             RelativeLayout relativeLayoutOne,RelativeLayout relativeLayoutTwo,RelativeLayout relativeLayoutThree,
                             RelativeLayout relativeLayoutFour) {
        oneTitle.setText(list.get(count).getTitle());
        oneSub.setText(list.get(count).getSubtitle());
        twoTitle.setText(list.get(count + 1).getTitle());
        twoSub.setText(list.get(count + 1).getSubtitle());
        threeTitle.setText(list.get(count + 2).getTitle());
        threeSub.setText(list.get(count + 2).getSubtitle());
        fourTitle.setText(list.get(count + 3).getTitle());
        fourSub.setText(list.get(count + 3).getSubtitle());
        relativeLayoutOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeToClass(list, count);
            }
        });
        relativeLayoutTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeToClass(list, count + 1);
            }
        });
        relativeLayoutThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeToClass(list, count + 2);
            }
        });
        // The fourth area opens the category of entry count + 3.
        relativeLayoutFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeToClass(list, count + 3);
            }
        });

        String imgUrlOne = "http://www.shop.example" + list.get(count).getImgurl();
        String imgUrlTwo = "http://www.shop.example" + list.get(count + 1).getImgurl();
        String imgUrlThree = "http://www.shop.example" + list.get(count + 2).getImgurl();
        String imgUrlFour = "http://www.shop.example" + list.get(count + 3).getImgurl();
        String urlOne = imgUrlOne.replace("\\", "/");
        String urlTwo = imgUrlTwo.replace("\\", "/");
        String urlThree = imgUrlThree.replace("\\", "/");
        String urlFour = imgUrlFour.replace("\\", "/");
        // Images load last, after every text and click handler in the block is in place.
        Picasso.with(mContext).load(urlOne).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(oneImageView);
        Picasso.with(mContext).load(urlTwo).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(twoImageView);
        Picasso.with(mContext).load(urlThree).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(threeImageView);
        Picasso.with(mContext).load(urlFour).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(fourImageView);
    }
}

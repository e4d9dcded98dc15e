/*
 * Shows one product, whose id comes from the launching intent, in a list that is built once two
 * GET requests have both answered: one for the product details and one for a freight quote. The
 * freight request starts from the location listener, which turns a network location fix into a
 * province and city on a background thread, or from the permission callback when location is
 * refused. Both response callbacks share the two parsed results and check that both are present,
 * so arrival order does not matter. Scrolling the list fades the title bar and header image in and
 * swaps one pair of back and cart buttons for the other. Clicks either finish the page, post a
 * customer-service event, or open a bottom dialog for cart or purchase, and onDestroy unregisters
 * the location listener.
 */
package com.zalvitor.zhongleyi.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.zalvitor.zhongleyi.EventBusMessage.MessageCustomer;
import com.zalvitor.zhongleyi.R;
import com.zalvitor.zhongleyi.model.net.bean.CourierBean;
import com.zalvitor.zhongleyi.model.retrofit.ProductDetailsModel;
import com.zalvitor.zhongleyi.ui.adapter.ProductDetailsAdapter;
import com.zalvitor.zhongleyi.ui.widget.BottomDialogFragment;
import com.zalvitor.zhongleyi.utils.ScreenUtil;
import com.zalvitor.zhongleyi.utils.WeiboDialogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Product detail screen. The list is built only after both the product details and the freight
 * quote have arrived. The freight quote is asked for the resolved province and city, or for no
 * place when location permission is refused.
 */
public class ProductDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.product_details_title_bar_bg_view) View mProductDetailsTitleBarBgView;
    @BindView(R.id.product_details_title_bar_layout) FrameLayout mProductDetailsTitleBarLayout;
    @BindView(R.id.iv) ImageView mIv;
    @BindView(R.id.rl) RelativeLayout mRl;
    @BindView(R.id.ib_back) ImageButton mIbBack;
    @BindView(R.id.ib_back_selected) ImageButton mIbBackSelected;
    @BindView(R.id.ib_shop_cart) ImageButton mIbShopCart;
    @BindView(R.id.ib_shop_cart_selected) ImageButton mIbShopCartSelected;
    @BindView(R.id.recyclerView) RecyclerView mRecyclerView;
    /**
     * Scroll distance in dp past which mRl is marked selected; it drops to 20 on platforms too old
     * for the alpha branch in onScrolled.
     */
    private int DISTANCE_WHEN_TO_SELECTED = 200;
    private boolean move = false;
    private int mIndex = 0;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Running sum of every dy passed to onScrolled, in pixels, and never reset, so it tracks the
     * list's total vertical offset since the listener was attached.
     */
    private int distanceY;
    private boolean isClick;
    private ProductDetailsAdapter mAdapter;
    @BindView(R.id.ll) LinearLayout mLl;
    @BindView(R.id.bt_customer_service_center) Button mBtCustomerServiceCenter;
    @BindView(R.id.bt_add_to_cart) Button mBtAddToCart;
    @BindView(R.id.bt_buy_now) Button mBtBuyNow;
    /**
     * Product id from the intent extra "id", or -1 when the extra is absent; it is sent as
     * idstring for the details and as goodsId for the freight quote.
     */
    int mId;
    private Dialog mWeiboDialog;
    /**
     * Stays null until the details response parses; together with mCourierBean it decides whether
     * a callback may build the list.
     */
    private ProductDetailsModel mProductDetailsModel;
    private CourierBean mCourierBean;
    private BottomDialogFragment mBottomDialogFragment;
    /**
     * Province and city from the latest geocoded address; they stay null when no address has been
     * resolved, as in the permission-refused path.
     */
    private String mProvince;
    private String mCity;
    private LocationManager mLocationManager;
    private String[] permissions = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION};
    private GPSListener mListener;
    private String mProvider;
    /**
     * Minimum interval for requestLocationUpdates in milliseconds: 3000000 ms is 50 minutes, so
     * after the first fix further updates are rare.
     */
    private long mMinTime;
    private float mMinDistance;
    private double mLongitude;
    private double mLatitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        MainActivity.MIUISetStatusBarLightMode(this, true);

        // Binding must follow setContentView so every @BindView field resolves; all later view
        // access depends on it.
        ButterKnife.bind(this);

        // Reads the product id before the network and location calls that send it.
        mId = getIntent().getIntExtra("id", -1);
        //定位提供者
        mProvider = LocationManager.NETWORK_PROVIDER;
        //间隔时间用于位置更新
        mMinTime = 3000000;
        //mMinDistance位置距离更新，即米
        mMinDistance = 0;
        // The manager must be set before initLocation, which registers the listener on it, and
        // before onDestroy, which removes it.
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        initLocation();
        // The details request runs at the same time as the location lookup; whichever finishes
        // second triggers the list build.
        loadNetData();
        initOnClick();
    }

    //获取运费
    private void getFreight() {
        // Asks for the freight of one unit with sku "0" for the current province and city; it is
        // called once per geocoded address or once when permission is refused.
        String url = "https://www.shop.example/mobile/getGoodsFreight";
        OkHttpUtils
                .get()
                .url(url)
                .addParams("goodsId", mId + "")
                .addParams("provinceName", mProvince)
                .addParams("cityName", mCity)
                .addParams("quantity", "1")
                .addParams("sku", "0")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure only a toast is shown and mCourierBean keeps its previous
                        // value, so if no quote arrived before, the list is not built.
                        Toast.makeText(ProductDetailsActivity.this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        mCourierBean = gson.fromJson(response, CourierBean.class);
                        // The same check appears in the details callback because the two responses
                        // can arrive in either order; only the second of them sees both values and
                        // builds the list.
                        if (mCourierBean != null && mProductDetailsModel != null) {
                            initView();
                            initData();
                        }
                    }
                });
    }

    /**
     * Asks for permission only when neither fine nor coarse location is granted; the answer then
     * arrives in onRequestPermissionsResult under request code 100.
     */
    private void initLocation() {
        //创建位置监听器
        mListener = new GPSListener();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 100 must match the case in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permissions, 100);
        } else {
            // Registered from the main thread without a Looper argument, so fixes are delivered on
            // the main thread.
            mLocationManager.requestLocationUpdates(mProvider, mMinTime, mMinDistance, mListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 100 is the one used by initLocation.
        switch (requestCode) {
            // When permission is refused, a toast is shown, no updates start, and the freight quote
            // is asked for without a place.
            case 100:
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(ProductDetailsActivity.this, "请手动打开定位权限,获取运费信息!", Toast.LENGTH_SHORT).show();
                        getFreight();
                        return;
                    }
                }
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {}
                // After a grant, the freight quote waits for the first fix and its geocoded
                // address.
                mLocationManager.requestLocationUpdates(mProvider, mMinTime, mMinDistance, mListener);
                break;
            default:
                break;
        }
    }

    //位置监听器
    private class GPSListener implements LocationListener{
        //更新位置
        @Override
        public void onLocationChanged(Location location) {
            // The background thread reads these fields rather than the Location object, so it
            // geocodes whatever coordinates are stored when it runs.
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
            System.out.println("GPSListener" + "纬度:" + mLatitude + "经度:" + mLongitude);
            // getFromLocation blocks while it resolves, so it runs on its own thread and the
            // address is used on the main thread; an IOException leaves addList null so nothing
            // is sent.
            final Geocoder ge = new Geocoder(ProductDetailsActivity.this);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<Address> addList = null;
                    try {
                        addList = ge.getFromLocation(mLatitude, mLongitude, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Copied into a final local because the anonymous Runnable can capture only
                    // final locals.
                    final List<Address> found = addList;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Nothing is sent once the page is destroyed.
                            if (found != null && found.size() > 0 && !isDestroyed()) {
                                // With maxResults of 1 the list holds at most one address; each
                                // non-null address overwrites province and city and starts its own
                                // freight request.
                                for (int i = 0; i < found.size(); i++) {
                                    Address ad = found.get(i);
                                    if (ad != null) {
                                        System.out.println("GPSListener" + ad.getAdminArea() + ";" + ad.getLocality());
                                        mProvince = ad.getAdminArea();
                                        mCity = ad.getLocality();
                                        //获取运费
                                        getFreight();
                                    }
                                }
                            }
                        }
                    });
                }
            }).start();
        }

        /**
         * Kept empty; status changes do not affect the freight flow.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        /**
         * Enabling or disabling the provider only prints a log line and neither re-registers nor
         * removes the listener.
         */
        @Override
        public void onProviderEnabled(String provider) {
            System.out.println("GPSListener" + "纬度:" + "经度:");
        }

        @Override
        public void onProviderDisabled(String provider) {
            System.out.println("GPSListener" + "纬度:" + "经度:");
        }
    }

    /**
     * All seven buttons share onClick, which tells them apart by reference.
     */
    private void initOnClick() {
        mBtCustomerServiceCenter.setOnClickListener(this);
        mIbBack.setOnClickListener(this);
        mIbBackSelected.setOnClickListener(this);
        mBtAddToCart.setOnClickListener(this);
        mIbShopCart.setOnClickListener(this);
        mIbShopCartSelected.setOnClickListener(this);
        mBtBuyNow.setOnClickListener(this);
    }

    /**
     * The adapter gets both parsed results and the activity; the scroll listener added here drives
     * all title-bar fading.
     */
    private void initView() {
        mAdapter = new ProductDetailsAdapter(mProductDetailsModel, mRecyclerView, mCourierBean, this);
        mRecyclerView.setAdapter(mAdapter);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addOnScrollListener(listener);
    }

    private void loadNetData() {
        // The loading dialog is created on the first call and shown again on later ones; both
        // callbacks close it.
        if (mWeiboDialog == null) {
            mWeiboDialog = WeiboDialogUtils.createLoadingDialog(this, "加载中...");
        } else {
            mWeiboDialog.show();
        }
        String url = "https://www.shop.example/mobile/goodsAndroid";
        OkHttpUtils
                .get()
                .url(url)
                .addParams("idstring", mId + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        WeiboDialogUtils.closeDialog(mWeiboDialog);
                        Toast.makeText(ProductDetailsActivity.this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        mProductDetailsModel = gson.fromJson(response, ProductDetailsModel.class);
                        System.out.println("ProductDetailsActivity" + mProductDetailsModel);
                        if (mCourierBean != null && mProductDetailsModel != null) {
                            initView();
                            initData();
                        }
                        // Closed after the possible list build, and also when details arrive
                        // before the freight quote.
                        WeiboDialogUtils.closeDialog(mWeiboDialog);
                    }
                });
    }


    private void initData() {
        String urlOne = "http://www.shop.example" + mProductDetailsModel.getImgurl();
        urlOne = urlOne.replace("\\", "/");
        SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                Drawable drawable = new BitmapDrawable(resource);
                mIv.setBackground(drawable);
                // The header image starts fully transparent; onScrolled raises its alpha as the
                // list moves.
                mIv.getBackground().setAlpha(0);
            }
        };
        // The memory cache is skipped, so each build fetches the bitmap again through Glide's
        // other caches or the network.
        Glide.with(this).load(urlOne).asBitmap().skipMemoryCache(true).into(simpleTarget);
    }

    private int sumY = 0;
    /**
     * Example, if dip2px(200) is 400 px and dip2px(100) is 200 px, at distanceY 300: title bar
     * alpha 0.75, image alpha 191, plain buttons 255 - 382 clamped to 0, selected buttons (300 -
     * 300) / 400 * 255 = 0.
     */
    private RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            distanceY += dy;
            // At or below 20 dp of scroll, the else branch resets the bar to transparent, the
            // plain buttons to opaque and the selected buttons to hidden.
            if (distanceY > ScreenUtil.dip2px(ProductDetailsActivity.this, 20)) {
                System.out.println("distanceY" + distanceY + "-------" + (distanceY * 1.0f / ScreenUtil.dip2px(ProductDetailsActivity.this, 200) * 255));
                mProductDetailsTitleBarBgView.setBackgroundColor(ProductDetailsActivity.this.getResources().getColor(R.color.white));
                // View.setAlpha needs API 11, the level after GINGERBREAD_MR1, so older devices
                // skip all fading and only lower the selection threshold.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    mProductDetailsTitleBarBgView.setAlpha(1f * distanceY / ScreenUtil.dip2px(ProductDetailsActivity.this, 200));
                    int alpha = (int) (distanceY * 1.0f / ScreenUtil.dip2px(ProductDetailsActivity.this, 200) * 255);
                    // The plain buttons fade out over the first 100 dp, twice as fast as the image
                    // fades in over 200 dp.
                    int alphaBack = 255 - (int) (1.0f * distanceY / ScreenUtil.dip2px(ProductDetailsActivity.this, 100) * 255);

                    if (alpha > 255) {
                        alpha = 255;
                    }
                    mIv.getBackground().setAlpha(alpha);

                    if (alphaBack < 0) {
                        alphaBack = 0;
                    }
                    mIbBack.getBackground().setAlpha(alphaBack);
                    mIbShopCart.getBackground().setAlpha(alphaBack);

                    // Subtracts 300 raw pixels, not dp, before scaling, so the selected buttons
                    // start to appear only after 300 px of scroll and are clamped to 0 through
                    // 255.
                    int alphaBackSelected = (int) ((distanceY - 300) * 1.0f / ScreenUtil.dip2px(ProductDetailsActivity.this, 200) * 255);
                    if (alphaBackSelected < 0) {
                        alphaBackSelected = 0;
                    } else if (alphaBackSelected > 255) {
                        alphaBackSelected = 255;
                    }
                    mIbBackSelected.getBackground().setAlpha(alphaBackSelected);
                    mIbShopCartSelected.getBackground().setAlpha(alphaBackSelected);
                } else {
                    DISTANCE_WHEN_TO_SELECTED = 20;
                }
            } else {
                mProductDetailsTitleBarBgView.setBackgroundColor(Color.TRANSPARENT);
                mIv.getBackground().setAlpha(0);
                mIbBackSelected.getBackground().setAlpha(0);
                mIbShopCartSelected.getBackground().setAlpha(0);
                mIbBack.getBackground().setAlpha(255);
                mIbShopCart.getBackground().setAlpha(255);
            }
            // The isSelected checks make the state flip only when the threshold is crossed, not on
            // every scroll event.
            if (distanceY > ScreenUtil.dip2px(ProductDetailsActivity.this, DISTANCE_WHEN_TO_SELECTED) && !mRl.isSelected()) {
                mRl.setSelected(true);
            } else if (distanceY <= ScreenUtil.dip2px(ProductDetailsActivity.this, DISTANCE_WHEN_TO_SELECTED) && mRl.isSelected()) {
                mRl.setSelected(false);
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v == mBtCustomerServiceCenter) {
            // Posts MessageCustomer(1) on the default EventBus for subscribers elsewhere, then
            // closes this page.
            EventBus.getDefault().post(new MessageCustomer(1));
            finish();
        } else if (v == mIbBack) {
            finish();
        } else if (v == mIbBackSelected) {
            finish();
        } else if (v == mBtAddToCart) {
            // Both cart icons and the add-to-cart button pass false; only buy-now passes true.
            addShopCart(false);
        } else if (v == mIbShopCart) {
            addShopCart(false);
        } else if (v == mIbShopCartSelected) {
            addShopCart(false);
        } else if (v == mBtBuyNow) {
            addShopCart(true);
        }
    }

    /**
     * Builds a new bottom dialog on every click and hands it the details model as it stands, which
     * is still null before the details response arrives.
     */
    private void addShopCart(boolean isAdd) {
        FragmentManager fm = getSupportFragmentManager();
        mBottomDialogFragment = new BottomDialogFragment();
        mBottomDialogFragment.setContext(this);
        mBottomDialogFragment.setAdd(isAdd);
        mBottomDialogFragment.setProductDetailsModel(mProductDetailsModel);
        mBottomDialogFragment.show(fm, "fragment_bottom_dialog");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further fixes; a geocode already running still returns, but its result is dropped
        // by the isDestroyed check.
        mLocationManager.removeUpdates(mListener);
    }
}

/*
 * Edits one saved shipping address. The int extra "id" picks the ShoppingCartManager bean that
 * fills the form: 0, also the default when the extra is missing, uses getDetailBean; 1 uses
 * getAddressListBean; 2 leaves the form empty. The city picker and save() both set mProvince and
 * mCity. save() checks the fields and posts them with the bean's address ID to the modifyaddr
 * endpoint, and progressData reports the result. On success each source gets a different EventBus
 * message before the activity closes.
 */
package com.zalvitor.zhongleyi.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lljjcoder.citypickerview.widget.CityPicker;
import com.zalvitor.zhongleyi.MyApplication;
import com.zalvitor.zhongleyi.R;
import com.zalvitor.zhongleyi.ui.base.ShoppingCartManager;
import com.zalvitor.zhongleyi.ui.bean.AddressListBean;
import com.zalvitor.zhongleyi.ui.bean.BuyNowBean;
import com.zalvitor.zhongleyi.ui.event.MessageAddAddress;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyActivity extends Activity implements View.OnClickListener {

    @BindView(R.id.bt_back)
    Button mBtBack;
    @BindView(R.id.tv_tityle)
    TextView mTvTityle;
    @BindView(R.id.bt_notice)
    Button mBtNotice;
    @BindView(R.id.tv_shoujianren)
    TextView mTvShoujianren;
    @BindView(R.id.et_shoujianren)
    EditText mEtShoujianren;
    @BindView(R.id.tv_phone_num)
    TextView mTvPhoneNum;
    @BindView(R.id.et_phone_num)
    EditText mEtPhoneNum;
    @BindView(R.id.tv_telephone_num)
    TextView mTvTelephoneNum;
    @BindView(R.id.et_telephone_num)
    EditText mEtTelephoneNum;
    @BindView(R.id.tv_provinces_cities)
    TextView mTvProvincesCities;
    @BindView(R.id.tv_city)
    TextView mTvCity;
    @BindView(R.id.tv_shipping_address)
    TextView mTvShippingAddress;
    @BindView(R.id.et_shipping_address)
    EditText mEtShippingAddress;
    @BindView(R.id.tv_postal_code)
    TextView mTvPostalCode;
    @BindView(R.id.et_postal_code)
    EditText mEtPostalCode;
    @BindView(R.id.bt_save)
    Button mBtSave;
    CityPicker cityPicker;
    /**
     * Source selector from the intent; save and progressData branch on it again, so it must keep
     * the value set in onCreate.
     */
    private int mId;
    /**
     * Kept so progressData can post this same object for source 0.
     */
    private AddressListBean.DetailBean mDetailBean;
    private BuyNowBean mBuyNowBean;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//没有标题
        Window win = getWindow();
        win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//去掉透明状态栏
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        win.setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_new);
        ButterKnife.bind(this);
        // A missing extra gives 0, which takes the getDetailBean path.
        mId = getIntent().getIntExtra("id", 0);
        mTvTityle.setText("修改收货地址");
        initData();
        initClick();
    }

    private void initData() {
        if (mId == 0) {
            mDetailBean = ShoppingCartManager.getInstance().getDetailBean();
            mEtShoujianren.setText(mDetailBean.getUserName());
            mEtPhoneNum.setText(mDetailBean.getMobile());
            mEtTelephoneNum.setText(mDetailBean.getPhoneNum());
            // The "province city" text with a single space is the format save() later splits
            // apart.
            mTvCity.setText(mDetailBean.getProvince() + " " + mDetailBean.getCity());
            mEtShippingAddress.setText(mDetailBean.getAddress());
            // getArea fills the postal code field, and save sends that field back as "area".
            mEtPostalCode.setText(mDetailBean.getArea()+"");
        } else if (mId == 1) {
            AddressListBean.DetailBean addressListBean = ShoppingCartManager.getInstance().getAddressListBean();
            mEtShoujianren.setText(addressListBean.getUserName());
            mEtPhoneNum.setText(addressListBean.getMobile());
            mEtTelephoneNum.setText(addressListBean.getPhoneNum());
            mTvCity.setText(addressListBean.getProvince()+" "+addressListBean.getCity());
            mEtShippingAddress.setText(addressListBean.getAddress());
            mEtPostalCode.setText(addressListBean.getArea()+"");
        } else if (mId == 2) {
        }

    }

    private void initClick() {
        mBtBack.setOnClickListener(this);
        mTvCity.setOnClickListener(this);
        mBtNotice.setOnClickListener(this);
        mBtSave.setOnClickListener(this);
    }


    private void showSelectHomeDialog() {
        // Built on the first tap and reused for every later tap.
        if (cityPicker == null) {
            cityPicker = new CityPicker.Builder(this)
                    .textSize(20)
                    .backgroundPop(0xa0000000)
                    .titleBackgroundColor("#C5C5C5")
                    .titleTextColor("#000000")
                    .backgroundPop(0xa0000000)
                    .confirTextColor("#09B745")
                    .cancelTextColor("#09B745")
                    .province("浙江省")
                    .city("杭州市")
                    .district("滨江区")
                    .textColor(Color.parseColor("#000000"))
                    .provinceCyclic(true)
                    .cityCyclic(false)
                    .districtCyclic(false)
                    .visibleItemsCount(7)
                    .itemPadding(10)
                    .onlyShowProvinceAndCity(true)
                    .build();
            cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
                @Override
                public void onSelected(String... citySelected) {
                    // The first two picked values are taken as province and city and written in
                    // the same space-separated form that initData uses.
                    mProvince = citySelected[0];
                    mCity = citySelected[1];
                    mTvCity.setText(mProvince + " " + mCity);

                }

                @Override
                public void onCancel() {
                    // Cancelling keeps the previous province and city text.
                    Toast.makeText(ModifyActivity.this, "已取消", Toast.LENGTH_LONG).show();
                }
            });
        }
        cityPicker.show();
    }

    @Override
    public void onClick(View v) {
        // A tap on mBtNotice matches a branch that does nothing.
        if (v == mBtBack) {
            finish();
        } else if (v == mBtNotice) {
        } else if (v == mTvCity) {
            showSelectHomeDialog();
        } else if (v == mBtSave) {
            save();
        }
    }

    /**
     * Set by the picker and set again by save() from the city text, so what is sent is the text on
     * screen.
     */
    private String mProvince;
    private String mCity;
    /**
     * Stays -1 when mId is neither 0 nor 1, and is sent that way.
     */
    private int mAddressId;

    private void save() {
        String mEtShoujianrenTrim = mEtShoujianren.getText().toString().trim();
        String mEtPhoneNumTrim = mEtPhoneNum.getText().toString().trim();
        String mEtTelephoneNumTrim = mEtTelephoneNum.getText().toString().trim();
        String mTvCityTrim = mTvCity.getText().toString().trim();
        String mEtShippingAddressTrim = mEtShippingAddress.getText().toString().trim();
        String mEtPostalCodeTrim = mEtPostalCode.getText().toString().trim();
        // Checks run in field order: the first empty field shows its own toast and stops the save,
        // so no request is sent. The telephone number and postal code are required too.
        if (TextUtils.isEmpty(mEtShoujianrenTrim)) {
            Toast.makeText(MyApplication.getContext(), "请输入收件人", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(mEtPhoneNumTrim)) {
            Toast.makeText(MyApplication.getContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(mEtTelephoneNumTrim)) {
            Toast.makeText(MyApplication.getContext(), "请输入电话号码", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(mTvCityTrim)) {
            Toast.makeText(MyApplication.getContext(), "请选择省市", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(mEtShippingAddressTrim)) {
            Toast.makeText(MyApplication.getContext(), "请输入收货地址", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(mEtPostalCodeTrim)) {
            Toast.makeText(MyApplication.getContext(), "请输入邮政编码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Expects a space between province and city, as initData and the picker write it. For
        // example, "Zhejiang Hangzhou" gives province "Zhejiang" and city "Hangzhou"; any words
        // after the second are not sent.
        String[] split = mTvCityTrim.split(" ");
        mProvince = split[0];
        mCity = split[1];
        mAddressId = -1;
        if (mId == 0) {
            // The ID is read from the manager again at save time, not from the bean kept by
            // initData.
            mAddressId = ShoppingCartManager.getInstance().getDetailBean().getAddressID();
        } else if (mId == 1) {
            mAddressId = ShoppingCartManager.getInstance().getAddressListBean().getAddressID();
        }

        String url = "https://www.shop.example/mobile/modifyaddr";
        // Every value goes as a form field; addressID is turned into text, so source 2 sends "-1".
        OkHttpUtils.post()
                .url(url)
                .addParams("userName", mEtShoujianrenTrim)
                .addParams("mobile", mEtPhoneNumTrim)
                .addParams("phoneNum", mEtTelephoneNumTrim)
                .addParams("province", mProvince)
                .addParams("city", mCity)
                .addParams("address", mEtShippingAddressTrim)
                .addParams("area", mEtPostalCodeTrim)
                .addParams("addressID", mAddressId + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure shows a toast and leaves the form open for another
                        // try.
                        Toast.makeText(MyApplication.getContext(), "网络错误,请重试!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        progressData(response);
                    }
                });

    }

    private void progressData(String response) {
        try {
            // getBoolean throws JSONException when "success" is missing or not a boolean; the
            // catch only prints the trace, so no toast appears and the activity stays open.
            boolean success = new JSONObject(response).getBoolean("success");
            if (success) {
                Toast.makeText(MyApplication.getContext(), "修改成功!", Toast.LENGTH_SHORT).show();
                if (mId == 0) {
                    // Source 0 posts the mDetailBean object itself, and source 1 posts a
                    // MessageAddAddress carrying true; source 2 posts nothing before finishing.
                    EventBus.getDefault().post(mDetailBean);
                } else if (mId == 1) {
                    EventBus.getDefault().post(new MessageAddAddress(success));
                }
                finish();
            } else {
                Toast.makeText(MyApplication.getContext(), "修改失败!", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Shows a form for adding a shipping address, checks that every field is filled, and posts it to a
 * remote endpoint. onCreate binds the views and registers this activity as the click listener. A
 * tap on the city text opens a province-and-city picker whose choice is kept in two fields, and
 * the save button validates the form and sends it. A JSON reply with success true shows a message,
 * posts a MessageAddAddress event and closes the screen. A false reply or a network error only
 * shows a message and leaves the form open.
 */
package com.zalvitor.zhongleyi.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.zalvitor.zhongleyi.ui.event.MessageAddAddress;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class NewActivity extends Activity implements View.OnClickListener {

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
    @BindView(R.id.tv_postal_code)
    TextView mTvPostalCode;
    @BindView(R.id.et_postal_code)
    EditText mEtPostalCode;
    @BindView(R.id.bt_save)
    Button mBtSave;
    @BindView(R.id.et_shipping_address)
    EditText mEtShippingAddress;
    /**
     * Built on the first tap of the city text and reused for later taps.
     */
    CityPicker cityPicker;

    /**
     * Province and city from the last picker confirmation. Both stay null until a choice is made,
     * and they are sent as separate request parameters.
     */
    private String mProvince;
    private String mCity;

    public static void startNewActivity(Context context) {
        Intent intent = new Intent(context, NewActivity.class);
        context.startActivity(intent);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();

        // These four steps lay the content out under a transparent status bar. setStatusBarColor
        // needs API 21, which is why onCreate carries the Lollipop requirement.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        setContentView(R.layout.activity_new);

        MainActivity.MIUISetStatusBarLightMode(this, true);
        // Binding has to follow setContentView and come before initClick, because the view fields
        // are null until they are bound.
        ButterKnife.bind(this);
        initView();
        initClick();
    }

    private void initClick() {
        mBtBack.setOnClickListener(this);
        mTvCity.setOnClickListener(this);
        mBtNotice.setOnClickListener(this);
        mBtSave.setOnClickListener(this);
    }

    private void initView() {
    }

    private void showSelectHomeDialog() {
        // Only the first call builds the picker and attaches its listener; later calls just show
        // it again.
        if (cityPicker == null) {
            cityPicker = new CityPicker.Builder(this)
                    .textSize(20)
                    .title("地址选择")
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
                    // With only province and city shown, the selection holds them at index 0 and
                    // 1. Choosing 浙江省 and 杭州市 sets the text to "浙江省 杭州市".
                    mProvince = citySelected[0];
                    mCity = citySelected[1];
                    mTvCity.setText(mProvince + " " + mCity);
                }

                @Override
                public void onCancel() {
                    // Cancelling keeps any earlier choice in the fields and in the displayed text.
                    Toast.makeText(NewActivity.this, "已取消", Toast.LENGTH_LONG).show();
                }
            });
        }
        cityPicker.show();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the bound fields, and clicks from any other view
        // are ignored.
        if (v == mBtBack) {
            finish();
        } else if (v == mBtNotice) {
            // the notice button has no action here
        } else if (v == mTvCity) {
            showSelectHomeDialog();
        } else if (v == mBtSave) {
            save();
        }
    }

    private void save() {
        // Values are trimmed, so input made only of spaces counts as empty.
        String shoujianren = mEtShoujianren.getText().toString().trim();
        String phoneNum = mEtPhoneNum.getText().toString().trim();
        String telephone = mEtTelephoneNum.getText().toString().trim();
        String city = mTvCity.getText().toString().trim();
        String shippingAddress = mEtShippingAddress.getText().toString().trim();
        String postalCode = mEtPostalCode.getText().toString().trim();
        // Checks run in form order and stop at the first empty field, showing one message that
        // names it. The province and city check tests the displayed text, not mProvince or mCity.
        if (TextUtils.isEmpty(shoujianren)) {
            Toast.makeText(MyApplication.getContext(), "请输入收件人", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(phoneNum)) {
            Toast.makeText(MyApplication.getContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(telephone)) {
            Toast.makeText(MyApplication.getContext(), "请输入电话号码", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(city)) {
            Toast.makeText(MyApplication.getContext(), "请选择省市", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(shippingAddress)) {
            Toast.makeText(MyApplication.getContext(), "请输入收货地址", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(postalCode)) {
            Toast.makeText(MyApplication.getContext(), "请输入邮政编码", Toast.LENGTH_SHORT).show();
            return;
        }
        final String url = "https://www.shop.example/mobile/addaddr";
        // Sends every trimmed field as a form parameter, with the postal code under the area key
        // and the picker values for province and city.
        OkHttpUtils.post()
                .url(url)
                .addParams("userName",shoujianren)
                .addParams("mobile",phoneNum)
                .addParams("phoneNum",telephone)
                .addParams("province",mProvince)
                .addParams("city",mCity)
                .addParams("address",shippingAddress)
                .addParams("area",postalCode)
                .build()
                .execute(new StringCallback() {
                    // A failed request only shows a retry message, and the form stays as entered.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(MyApplication.getContext(), "网络错误,请重试!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        progressData(response);
                    }
                });
    }

    /**
     * Expects a JSON object with a boolean success key. A missing key or an unparsable body throws
     * JSONException, which is only printed, so the user sees nothing.
     */
    private void progressData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                Toast.makeText(MyApplication.getContext(), "添加成功!", Toast.LENGTH_SHORT).show();
                // Posted before finish so that subscribers learn of the new address. The event
                // carries the success flag, which is always true at this point.
                EventBus.getDefault().post(new MessageAddAddress(success));
                finish();
            } else {
                Toast.makeText(MyApplication.getContext(), "添加失败,请重试!", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

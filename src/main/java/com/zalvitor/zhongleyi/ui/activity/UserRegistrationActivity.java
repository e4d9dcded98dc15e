/*
 * Runs a member sign-up screen: it collects invite code, account, address, contact and identity
 * fields, requests an SMS-style verification code, and posts the filled form. A click on the code
 * button goes through onClick, sendVerificationCode and processData. The isChecked flag and a
 * countdown keep repeated requests apart. A click on submit goes through login and then
 * progressData, which closes the screen on success. A QR scan opened from onClick returns through
 * onActivityResult and fills the invite code. A city picker fills the province, city and district
 * fields that login sends.
 */
package com.zalvitor.zhongleyi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.lljjcoder.citypickerview.widget.CityPicker;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.zalvitor.zhongleyi.MyApplication;
import com.zalvitor.zhongleyi.R;
import com.zalvitor.zhongleyi.ui.base.LoginBaseActivity;
import com.zalvitor.zhongleyi.ui.widget.TimeCount;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The views and data fields are set up in addContent and initContent, and onClick dispatches every
 * click by comparing the clicked view with these fields. mTvReturn is not declared here, so it
 * comes from the superclass.
 */
public class UserRegistrationActivity extends LoginBaseActivity implements View.OnClickListener {
    /**
     * Created in addContent and used only for the verification-code GET; login sends its POST
     * through OkHttpUtils instead.
     */
    private OkHttpClient mOkHttpClient;
    private EditText mEtInviteCode;
    private EditText mEtUsername;
    private EditText mEtPassword;
    private EditText mEtConfirmPassword;
    private TextView mTvCity;
    private EditText mEtPhoneNumber;
    private Button mBtValidation;
    private EditText mEtVerificationCode;
    private Button mBtLogin;
    private ImageButton mIvScan;
    /**
     * Passed to startActivityForResult for the scan screen; onActivityResult only handles results
     * that carry this code.
     */
    private final int REQUEST_CODE = 0;
    private final int REQUEST_IMAGE = 1;
    /**
     * Gate for the verification-code button: true means a new code may be requested. onClick
     * closes it before a request goes out, a missing user name and both HTTP callbacks reopen it,
     * and setChecked lets other code reopen it.
     */
    private boolean isChecked=true;

    /**
     * Lets any holder of this activity reopen the code-request gate, for example once a countdown
     * has finished.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Built on the first call to showSelectHomeDialog and kept, so later opens reuse the same
     * picker and its listener.
     */
    CityPicker cityPicker;
    /**
     * These three fields are written only by the picker's onSelected. login sends province and
     * city from here, not from the text in mTvCity.
     */
    private String mProvince;
    private String mCity;
    private String mDistrict;
    private EditText mEtEmail;
    private EditText mEtName;
    private EditText mEtIdCard;
    /**
     * Read from the "token" extra of the launching intent. login substitutes an empty string when
     * it is null.
     */
    private String mToken;
    /**
     * Set from the first cookie in the persistent store after a successful sign-in.
     */
    private String mCookie;
    /**
     * Holds the "entity" string of the last verification-code response that parsed without error.
     */
    private String mEntity;

    /**
     * Starts the screen without a "token" extra, so mToken stays null and login sends an empty
     * token.
     */
    public static void startUserRegistrationActivity(Context context) {
        Intent intent = new Intent(context, UserRegistrationActivity.class);
        context.startActivity(intent);
    }

    @Override
    public View addContent(LayoutInflater mInflater, FrameLayout content) {
        // With attachToRoot set to true, inflate returns the container `content` rather than the
        // layout's own root, so later lookups search the whole container.
        View view = mInflater.inflate(R.layout.activity_user_registration, content, true);
        setTitle("注册会员");
        mOkHttpClient = new OkHttpClient();
        //初始化二维码扫描库
        ZXingLibrary.initDisplayOpinion(this);
        return view;
    }


    /**
     * Shows the province/city/district picker and builds it on first use. The picker's values
     * reach the form only through the listener registered below.
     */
    private void showSelectHomeDialog() {
        if (cityPicker == null) {
            cityPicker = new CityPicker.Builder(this)
                    //省市区字体
                    .textSize(20)
                    .title("地址选择")
                    .backgroundPop(0xa0000000)
                    //标题背景颜色
                    .titleBackgroundColor("#C5C5C5")
                    //标题字体颜色
                    .titleTextColor("#000000")
                    //弹窗背景颜色
                    .backgroundPop(0xa0000000)
                    //确定字体颜色
                    .confirTextColor("#09B745")
                    //取消字体颜色
                    .cancelTextColor("#09B745")
                    //省
                    .province("浙江省")
                    //市
                    .city("杭州市")
                    //地区
                    .district("滨江区")
                    //省市区字体颜色
                    .textColor(Color.parseColor("#000000"))
                    .provinceCyclic(true)
                    .cityCyclic(false)
                    .districtCyclic(false)
                    .visibleItemsCount(7)
                    .itemPadding(10)
                    .onlyShowProvinceAndCity(false)
                    .build();
            cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
                @Override
                public void onSelected(String... citySelected) {
                    // Reads three entries because onlyShowProvinceAndCity is false. For example,
                    // picking P, C and D stores them in order and shows "P C D" in mTvCity.
                    mProvince = citySelected[0];
                    mCity = citySelected[1];
                    mDistrict = citySelected[2];
                    mTvCity.setText(mProvince + " " + mCity + " " + mDistrict);
                }

                @Override
                public void onCancel() {
                    Toast.makeText(UserRegistrationActivity.this, "已取消", Toast.LENGTH_LONG).show();
                }
            });
        }
        cityPicker.show();
    }


    /**
     * Binds every field first, then reads the token, then calls initView. initView dereferences
     * these fields, so it must come after the lookups.
     */
    @Override
    public void initContent(View view) {
        mEtInviteCode = ButterKnife.findById(view, R.id.et_invite_code);
        mEtUsername = ButterKnife.findById(view, R.id.et_username);
        mEtPassword = ButterKnife.findById(view, R.id.et_password);
        mEtConfirmPassword = ButterKnife.findById(view, R.id.et_confirm_password);
        mTvCity = ButterKnife.findById(view, R.id.et_city);
        mEtPhoneNumber = ButterKnife.findById(view, R.id.et_phone_number);
        mBtValidation = ButterKnife.findById(view, R.id.bt_validation);
        mEtVerificationCode = ButterKnife.findById(view, R.id.et_verification_code);
        mBtLogin = ButterKnife.findById(view, R.id.bt_login);
        mIvScan = ButterKnife.findById(view, R.id.iv_scan);
        mEtEmail = ButterKnife.findById(view, R.id.et_email);
        mEtName = ButterKnife.findById(view, R.id.et_name);
        mEtIdCard = ButterKnife.findById(view, R.id.et_id_card);
        //接受上一个页面传来的 token 值
        mToken = getIntent().getStringExtra("token");
        initView();
    }

    /**
     * Registers this activity as the single click handler; onClick tells the sources apart by
     * reference equality.
     */
    private void initView() {
        mBtValidation.setOnClickListener(this);
        mTvReturn.setOnClickListener(this);
        mTvCity.setOnClickListener(this);
        mBtLogin.setOnClickListener(this);
        mBtValidation.setOnClickListener(this);
        mIvScan.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        if (view == mTvReturn) {
            finish();
        } else if (view == mTvCity) {
            showSelectHomeDialog();
        } else if (view == mBtLogin) {
            //发送注册请求
            login();
        } else if (view == mBtValidation) {
            // A code is requested only while the gate is open and the phone field is not blank, so
            // repeated taps cannot send a second request. Once a request goes out, the countdown
            // runs 60000 ms in 1000 ms ticks, which is 60 one-second steps on the button.
            if (isChecked && !TextUtils.isEmpty(mEtPhoneNumber.getText().toString().trim())) {
                isChecked = false;
                //发送验证码
                sendVerificationCode();
            }

        } else if (view == mIvScan) {
            //调用二维码识别
            Intent intent = new Intent(this, CaptureActivity.class);
            // The scan result comes back to onActivityResult under REQUEST_CODE.
            startActivityForResult(intent, REQUEST_CODE);
        }
    }


    /**
     * 向手机发送验证码
     */
    private void sendVerificationCode() {
        // Both values are trimmed, so input made only of spaces counts as empty.
        String mEtPhoneNumberTrim = mEtPhoneNumber.getText().toString().trim();
        String mEtUsernametrim = mEtUsername.getText().toString().trim();
        if (TextUtils.isEmpty(mEtPhoneNumberTrim)) {
            Toast.makeText(MyApplication.getContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mEtUsernametrim)) {
            Toast.makeText(MyApplication.getContext(), "请输入用户名", Toast.LENGTH_SHORT).show();
            // Reopening the gate lets the user tap again after filling in the user name. No
            // countdown starts on this path.
            mBtValidation.setFocusable(false);
            isChecked = true;
        } else {
            // Each value goes through URLEncoder, so a space or '&' in the user name cannot split
            // the query. askType is a fixed "6", the same value login sends.
            String url = "https://www.app.example/mobile/verificationCode?userName=" + URLEncoder.encode(mEtUsernametrim) + "&mobile="
                    + URLEncoder.encode(mEtPhoneNumberTrim) + "&askType=" + URLEncoder.encode("6");
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            try {
                // enqueue returns at once, and the callbacks run on an OkHttp background thread,
                // which is why the toasts are posted with runOnUiThread.
                mOkHttpClient.newCall(request).enqueue(new Callback() {


                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The gate reopens as soon as the request ends either way, independent of
                        // the countdown on the button.
                        isChecked = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyApplication.getContext(),
                                        "网络故障,请联网重试!",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {

                        isChecked = true;
                        // The body is read and parsed on the background thread. processData posts
                        // its own toast to the UI thread.
                        processData(response.body().string());

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            //倒计时
            new TimeCount(mBtValidation, 60000L, 1000L, this).start();
        }
    }

    /**
     * Expects a JSON object with "success", "message" and "entity". If any key is missing or the
     * text is not JSON, a JSONException is printed and neither the toast nor mEntity happens. It
     * is called from the OkHttp thread.
     */
    public void processData(String networkData) {
        //解析数据
        try {
            JSONObject jsonObject = new JSONObject(networkData);
            boolean    success   = jsonObject.getBoolean("success");
            // Declared final so the Runnable below can capture it.
            final String message   = jsonObject.getString("message");
            String       entity    = jsonObject.getString("entity");
            //面板显示
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MyApplication.getContext(), message + "", Toast.LENGTH_SHORT).show();
                }
            });
            mEntity = entity;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册登录
     */
    private void login() {
        /** 邀请码*/
        String mEtInviteCodeTrim = mEtInviteCode.getText().toString().trim();
        /**用户名*/
        String mEtUsernametrim = mEtUsername.getText().toString().trim();
        /**密码*/
        String mEtPasswordTrim = mEtPassword.getText().toString().trim();
        /** 再次确认密码*/
        String mEtConfirmPasswordTrim = mEtConfirmPassword.getText().toString().trim();
        /** 城市*/
        String mTvCityTrim = mTvCity.getText().toString().trim();
        /**电子邮箱*/
        String mEtEmailTrim = mEtEmail.getText().toString().trim();
        /**真实姓名*/
        String mEtNameTrim = mEtName.getText().toString().trim();
        /**身份证号码*/
        String mEtIdCardTrim = mEtIdCard.getText().toString().trim();
        /**手机号*/
        String mEtPhoneNumberTrim = mEtPhoneNumber.getText().toString().trim();
        /**验证码*/
        String mEtVerificationCodeTrim = mEtVerificationCode.getText().toString().trim();
        // Checks run top to bottom, and only the first problem is reported. For example, with an
        // invite code and user name but no password, only the password toast appears and nothing
        // is sent.
        if (TextUtils.isEmpty(mEtInviteCodeTrim)) {
            Toast.makeText(MyApplication.getContext(), "请输入邀请码!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mEtUsernametrim)) {
            Toast.makeText(MyApplication.getContext(), "请输入用户名!", Toast.LENGTH_SHORT).show();

        } else if (TextUtils.isEmpty(mEtPasswordTrim)) {
            Toast.makeText(MyApplication.getContext(), "请输入密码!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mEtConfirmPasswordTrim)) {
            Toast.makeText(MyApplication.getContext(), "请输入确认密码", Toast.LENGTH_SHORT).show();
        } else if (!mEtPasswordTrim.equals(mEtConfirmPasswordTrim)) {
            Toast.makeText(MyApplication.getContext(), "确认密码与密码不一致,请重新输入!", Toast.LENGTH_SHORT).show();
            // Only the confirmation is cleared; the first password stays, so the user retypes just
            // the repeat.
            mEtConfirmPassword.getText().clear();
            mEtConfirmPassword.setFocusable(true);
        } else if (TextUtils.isEmpty(mTvCityTrim)) {
            Toast.makeText(MyApplication.getContext(), "请选择省市!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mEtEmailTrim)) {
            Toast.makeText(MyApplication.getContext(), "请输入邮箱!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mEtNameTrim)) {
            Toast.makeText(MyApplication.getContext(), "请输入真实姓名!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mEtIdCardTrim)) {
            Toast.makeText(MyApplication.getContext(), "请输入身份证号码!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mEtPhoneNumberTrim)) {
            Toast.makeText(MyApplication.getContext(), "请输入手机号码!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mEtVerificationCodeTrim)) {
            Toast.makeText(MyApplication.getContext(), "请输入验证码!", Toast.LENGTH_SHORT).show();
        } else {
            // The request is sent only when every field above is non-empty and both passwords
            // match.
            final String url = "https://www.app.example/mobile/userSignin";
            OkHttpUtils
                    .post()
                    .url(url)
                    .addParams("token", mToken == null ? "" : mToken)
                    .addParams("askType", "6")
                    .addParams("inviteCode", mEtInviteCodeTrim)
                    .addParams("userName", mEtUsernametrim)
                    .addParams("password", mEtPasswordTrim)
                    .addParams("repeat_password", mEtConfirmPasswordTrim)
                    .addParams("province", mProvince)
                    .addParams("city", mCity)
                    .addParams("realName", mEtNameTrim)
                    .addParams("email", mEtEmailTrim)
                    .addParams("idNumber", mEtIdCardTrim)
                    .addParams("mobile", mEtPhoneNumberTrim)
                    .addParams("writeCode", mEtVerificationCodeTrim)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Shows the exception's string form as the message.
                            Toast.makeText(MyApplication.getContext(), e + "", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            progressData(response);

                        }
                    });

        }

    }

    /**
     * 解析网络数据
     */
    private void progressData(String data) {
        // Writes the raw server reply to standard output before parsing.
        System.out.println("UserRegistrationActivity:----->" + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            boolean    success   = jsonObject.getBoolean("success");
            String     message   = jsonObject.getString("message");
            // On success the screen closes after the message. Otherwise it stays open with the
            // form intact so the user can correct it.
            if (success) {
                Toast.makeText(MyApplication.getContext(), message, Toast.LENGTH_SHORT).show();
                //读取cookie
                PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);
                // Stores the string form of the first cookie held by OkHttpUtils' persistent store
                // for this context.
                mCookie = persistentCookieStore.getCookies().get(0).toString();
                finish();
            } else {
                Toast.makeText(MyApplication.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 接收Activity返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A bundle with result_type 1 puts the scanned text into the invite-code field, which
        // satisfies login's first check. Type 2 only shows a toast, and any other value or a
        // missing intent or extras changes nothing.
        super.onActivityResult(requestCode, resultCode, data);

        //处理扫描结果（在界面上显示）
        if (requestCode == REQUEST_CODE) {
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // result_type: 1 识别成功, 2 识别失败
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    mEtInviteCode.setText(result);

                } else if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(UserRegistrationActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        }


    }


}

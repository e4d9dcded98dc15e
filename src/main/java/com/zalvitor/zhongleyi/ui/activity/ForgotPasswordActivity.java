/*
 * Runs the forgot-password screen: it asks the server to text a verification code for a username
 * and phone number, then submits the new password with that code. Clicks route through onClick:
 * the validation button goes to sendVerificationCode and then sendMessage, and the login button
 * goes to login and then progressData. The isChecked flag is shared between the click handler and
 * the OkHttp callbacks, so only one code request runs at a time. Server replies are JSON objects
 * with "success" and "message" keys, and the message is shown as a toast.
 */
package com.zalvitor.zhongleyi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.zalvitor.zhongleyi.MyApplication;
import com.zalvitor.zhongleyi.R;
import com.zalvitor.zhongleyi.model.retrofit.SendForgetPawdMageAPI;
import com.zalvitor.zhongleyi.model.retrofit.SendForgetPawdMageModel;
import com.zalvitor.zhongleyi.ui.base.LoginBaseActivity;
import com.zalvitor.zhongleyi.ui.widget.TimeCount;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The layout is inflated into the base class's content frame by addContent, and its views are
 * looked up afterwards in initContent, so every field below stays null until initContent has run.
 */
public class ForgotPasswordActivity extends LoginBaseActivity implements View.OnClickListener {

    EditText mEtUsername;
    EditText mEtPhoneNumber;
    Button mBtValidation;
    EditText mEtVerificationCode;
    EditText mEtPassword;
    EditText mEtConfirmPassword;
    Button mBtLogin;
    private String mEntity;
    private SendForgetPawdMageModel mSendForgetPawdMageModel;
    private String mCookie;
    /**
     * Gate for the code request: it is cleared when a request starts and set again when the
     * username check fails or when either OkHttp callback runs, so repeated taps cannot send
     * parallel requests.
     */
    private boolean isChecked = true;
    /**
     * Created in addContent and reused by every sendMessage call.
     */
    private OkHttpClient mOkHttpClient;

    /**
     * Also used by login's error path to reopen a fresh copy of this screen.
     */
    public static void startForgotPasswordActivity(Context context) {
        Intent intent = new Intent(context, ForgotPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    public View addContent(LayoutInflater mInflater, FrameLayout content) {
        View view = mInflater.inflate(R.layout.activity_forgot_password, content, true);
        setTitle("忘记密码");
        // The client is built here, so sendMessage depends on addContent having run first.
        mOkHttpClient = new OkHttpClient();
        return view;
    }

    @Override
    public void initContent(View view) {
        // ButterKnife.findById looks views up in the inflated layout instead of using annotation
        // binding, because the views sit inside the base class's content frame.
        mEtUsername = ButterKnife.findById(view, R.id.et_username);
        mEtPhoneNumber = ButterKnife.findById(view, R.id.et_phone_number);
        mBtValidation = ButterKnife.findById(view, R.id.bt_validation);
        mEtVerificationCode = ButterKnife.findById(view, R.id.et_verification_code);
        mEtPassword = ButterKnife.findById(view, R.id.et_password);
        mEtConfirmPassword = ButterKnife.findById(view, R.id.et_confirm_password);
        mBtLogin = ButterKnife.findById(view, R.id.bt_login);
        initView();

    }

    private void initView() {
        mBtValidation.setOnClickListener(this);
        // mTvReturn comes from LoginBaseActivity, and onClick treats a click on it as closing this
        // screen.
        mTvReturn.setOnClickListener(this);
        mBtLogin.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view == mBtLogin) {
            login();
        } else if (view == mTvReturn) {
            finish();
        } else if (view == mBtValidation) {
            // A request starts only if the gate is open and the phone field is not blank once
            // trimmed. The gate is closed before the call, so a second tap during the request does
            // nothing.
            if (isChecked && !TextUtils.isEmpty(mEtPhoneNumber.getText().toString().trim())) {
                isChecked = false;
                sendVerificationCode();
            }
        }
    }

    /**
     * Because onClick has already checked that the phone number is present, in practice only the
     * username branch can fail here.
     */
    private void sendVerificationCode() {
        String mEtPhoneNumberTrim = mEtPhoneNumber.getText().toString().trim();
        String mEtUsernametrim = mEtUsername.getText().toString().trim();
        if (TextUtils.isEmpty(mEtPhoneNumberTrim)) {
            Toast.makeText(MyApplication.getContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mEtUsernametrim)) {
            Toast.makeText(MyApplication.getContext(), "请输入用户名", Toast.LENGTH_SHORT).show();
            mBtValidation.setFocusable(false);
            // Reopens the gate, since no request was sent and the user must be able to tap again
            // once a username is entered.
            isChecked = true;
        } else {
            sendMessage(mEtPhoneNumberTrim, mEtUsernametrim);
            // The countdown is given the button, 60000 and 1000, and this activity. It starts
            // right after the request is queued, whatever the result of that request.
            TimeCount timeCount = new TimeCount(mBtValidation, 60000, 1000, this);
            timeCount.start();
        }

    }

    /**
     * Retrofit route to the same request: the service interface gets both values URL-encoded, and
     * the Gson converter turns the reply into SendForgetPawdMageModel. A toast appears only when
     * the body is not null and reports success.
     */
    private void sendMessage2(String mEtPhoneNumberTrim, String mEtUsernametrim) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.app-server.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        SendForgetPawdMageAPI sendForgetPawdMageAPI = retrofit.create(SendForgetPawdMageAPI.class);
        Call<SendForgetPawdMageModel> call = sendForgetPawdMageAPI.getSendForgetPawdMageAPIData(
                URLEncoder.encode(mEtUsernametrim), URLEncoder.encode(mEtPhoneNumberTrim));
        call.enqueue(new retrofit2.Callback<SendForgetPawdMageModel>() {
            @Override
            public void onResponse(Call<SendForgetPawdMageModel> call, Response<SendForgetPawdMageModel> response) {
                isChecked = true;
                mSendForgetPawdMageModel = response.body();
                if (mSendForgetPawdMageModel != null && mSendForgetPawdMageModel.isSuccess()) {
                    Toast.makeText(MyApplication.getContext(), mSendForgetPawdMageModel.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SendForgetPawdMageModel> call, Throwable t) {
                isChecked = true;
                Toast.makeText(MyApplication.getContext(), "网络故障,请联网重试!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendMessage(String mEtPhoneNumberTrim, String mEtUsernametrim) {
        // The query string is built by hand. The single-argument URLEncoder.encode uses the
        // platform default charset, so spaces become "+" and non-ASCII names are percent-encoded.
        String url = "https://www.app-server.example/mobile/getpswsms?userName=" + URLEncoder.encode(mEtUsernametrim) + "&phoneNum=" + URLEncoder.encode(mEtPhoneNumberTrim);
        Request request = new Request.Builder()
                .url(url)
                .build();
        try {
            // enqueue runs the call on OkHttp's own threads, which is why the toasts in these
            // callbacks go through runOnUiThread.
            mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    // The gate reopens on failure so the user can retry at once.
                    isChecked = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MyApplication.getContext(), "网络故障,请联网重试!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                    isChecked = true;
                    // body().string() reads the whole reply and can throw IOException, which this
                    // method declares. processData then parses the reply off the main thread and
                    // posts only the toast back.
                    processData(response.body().string());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "success" is read, but the message is shown either way. If either key is missing or the body
     * is not JSON, JSONException is caught and printed, and no toast appears.
     */
    public void processData(final String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            boolean success = jsonObject.getBoolean("success");
            final String message = jsonObject.getString("message");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MyApplication.getContext(), "" + message, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order: username, password, confirmation, password match, phone, then code.
     * Only the first failing check shows a toast, and nothing is sent until all of them pass.
     */
    private void login() {
        String mEtUsernametrim = mEtUsername.getText().toString().trim();
        String mEtPasswordTrim = mEtPassword.getText().toString().trim();
        String mEtConfirmPasswordTrim = mEtConfirmPassword.getText().toString().trim();
        String mEtPhoneNumberTrim = mEtPhoneNumber.getText().toString().trim();
        String mEtVerificationCodeTrim = mEtVerificationCode.getText().toString().trim();
        if (TextUtils.isEmpty(mEtUsernametrim)) {
            Toast.makeText(MyApplication.getContext(), "请输入用户名", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mEtPasswordTrim)) {
            Toast.makeText(MyApplication.getContext(), "请输入密码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mEtConfirmPasswordTrim)) {
            Toast.makeText(MyApplication.getContext(), "请输入确认密码", Toast.LENGTH_SHORT).show();
        } else if (!mEtPasswordTrim.equals(mEtConfirmPasswordTrim)) {
            Toast.makeText(MyApplication.getContext(), "确认密码与密码不一致,请重新输入!", Toast.LENGTH_SHORT).show();
            // On a mismatch only the confirmation field is emptied, and the password stays as
            // typed.
            mEtConfirmPassword.getText().clear();
            mEtConfirmPassword.setFocusable(true);
        } else if (TextUtils.isEmpty(mEtPhoneNumberTrim)) {
            Toast.makeText(MyApplication.getContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mEtVerificationCodeTrim)) {
            Toast.makeText(MyApplication.getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
        } else {
            String url = "https://www.app-server.example/mobile/findbackpsw";
            // The form post sends both password fields, so the server also receives the repeated
            // value.
            OkHttpUtils.post()
                    .url(url)
                    .addParams("userName", mEtUsernametrim)
                    .addParams("password", mEtPasswordTrim)
                    .addParams("repeat_password", mEtConfirmPasswordTrim)
                    .addParams("mobile", mEtPhoneNumberTrim)
                    .addParams("writeCode", mEtVerificationCodeTrim)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(okhttp3.Call call, Exception e, int id) {
                            // On a network error this screen is replaced by a new instance, which
                            // clears every field the user filled in.
                            startForgotPasswordActivity(ForgotPasswordActivity.this);
                            finish();

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            progressData(response);
                        }
                    });
        }
    }

    private void progressData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean success = jsonObject.getBoolean("success");
            String message = jsonObject.getString("message");

            // On success the first cookie in the persistent store is read into mCookie before the
            // screen closes. On failure the server message is shown and the form is left as it
            // was.
            if (success == true) {
                Toast.makeText(MyApplication.getContext(), "" + message, Toast.LENGTH_SHORT).show();
                PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);
                mCookie = persistentCookieStore.getCookies().get(0).toString();
                finish();
            } else {
                Toast.makeText(MyApplication.getContext(), "" + message, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}

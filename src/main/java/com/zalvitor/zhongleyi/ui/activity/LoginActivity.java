/*
 * Login screen: it checks the username and password, posts them to the server, and on success
 * saves the session cookie in MyApplication. It then tells the caller screen through an EventBus
 * event picked by the "requestCode" extra. Saved credentials are restored from the "config"
 * preferences in onCreate and written back after a successful login while the remember box is
 * checked. Registration first fetches a token via Retrofit before opening
 * UserRegistrationActivity, and an IsFinish event from that flow closes this screen. The activity
 * is registered with EventBus from onCreate until onDestroy. If it closes without a cookie,
 * onDestroy still posts the caller's event.
 */
package com.zalvitor.zhongleyi.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvitor.zhongleyi.EventBusMessage.IsFinish;
import com.zalvitor.zhongleyi.EventBusMessage.MessageHomeLogin;
import com.zalvitor.zhongleyi.EventBusMessage.MessageMineEvent;
import com.zalvitor.zhongleyi.EventBusMessage.MessageMineLogin;
import com.zalvitor.zhongleyi.EventBusMessage.MessageShop;
import com.zalvitor.zhongleyi.MyApplication;
import com.zalvitor.zhongleyi.R;
import com.zalvitor.zhongleyi.model.retrofit.GetTokenAPI;
import com.zalvitor.zhongleyi.model.retrofit.GetTokenModel;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoginActivity extends Activity {

    @BindView(R.id.et_username)
    EditText mEtUsername;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.remember_password)
    CheckBox mRememberPassword;
    @BindView(R.id.bt_login)
    Button mBtLogin;
    @BindView(R.id.bt_registered_members)
    Button mBtRegisteredMembers;
    @BindView(R.id.bt_forgot_password)
    Button mBtForgotPassword;
    /**
     * Base URL used only by the Retrofit call in getToken. The login request builds its full URL
     * separately.
     */
    private String BASE_URL = "https://www.app-server.example";
    private GetTokenModel mGetTokenModel;
    /**
     * Set only by onMessageEvent, and lets onDestroy skip the no-cookie notification when
     * registration closed this screen.
     */
    private boolean isRegistration;
    private SharedPreferences sp;
    /**
     * The trimmed inputs are kept in fields so progressData can store the same values that were
     * posted.
     */
    private String mEtPasswordTrim;
    private String mEtUsernameTrim;
    /**
     * Read from the "requestCode" extra, where 0 means none was given. The values 100, 200, 300
     * and 400 choose which event is posted after login.
     */
    private int mRequestCode;

    public static void startLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // The registration must be undone in onDestroy, which unregisters first thing.
        EventBus.getDefault().register(this);

        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
//        取得相应的值，如果没有该值，说明还未写入，用false作为默认值
        boolean isChecked = sp.getBoolean("isChecked", false);
        // The fields are filled only when an earlier successful login stored them with the
        // remember box checked.
        if (isChecked) {
//如果记住了密码,则填充用户名和密码
            String user = sp.getString("user", "");
            String pwd = sp.getString("pwd", "");
            mEtUsername.setText(user);
            mEtPassword.setText(pwd);
            mRememberPassword.setChecked(true);
        }
        // This passes MyApplication's current cookie back to its own setter.
        MyApplication.setmCookie(MyApplication.mCookie);
        // Read after the view setup, so a missing extra simply gives 0, and no event is then
        // posted on success.
        mRequestCode = getIntent().getIntExtra("requestCode", 0);
    }

    @OnClick({R.id.bt_login, R.id.bt_registered_members, R.id.bt_forgot_password, R.id.iv_login_logo})
    public void onViewClicked(View view) {
        // iv_login_logo is bound here but falls to the default case, so clicking it does nothing.
        switch (view.getId()) {
            case R.id.bt_login:
                login();
                break;
            case R.id.bt_registered_members:
                getToken();
                break;
            case R.id.bt_forgot_password:
                ForgotPasswordActivity.startForgotPasswordActivity(this);
                break;
            default:
                break;

        }

    }

    private void getToken() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        GetTokenAPI getTokenAPI = retrofit.create(GetTokenAPI.class);
        // The registration screen opens only when the body is not null and reports success. Any
        // other reply is ignored without a message.
        Call<GetTokenModel> call = getTokenAPI.getTokenData();
        call.enqueue(new Callback<GetTokenModel>() {
            @Override
            public void onResponse(Call<GetTokenModel> call, Response<GetTokenModel> response) {
                mGetTokenModel = response.body();
                if (mGetTokenModel != null && mGetTokenModel.isSuccess()) {
                    Intent intent = new Intent(LoginActivity.this, UserRegistrationActivity.class);
                    intent.putExtra("token", mGetTokenModel.getToken());
                    startActivity(intent);

                }
            }

            @Override
            public void onFailure(Call<GetTokenModel> call, Throwable t) {
                Toast.makeText(MyApplication.getContext(), "网络故障,请联网重试!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void login() {
        // Both values are trimmed before the empty checks, so input made only of spaces counts as
        // missing.
        mEtPasswordTrim = mEtPassword.getText().toString().trim();
        mEtUsernameTrim = mEtUsername.getText().toString().trim();
        if (TextUtils.isEmpty(mEtUsernameTrim)) {
            Toast.makeText(MyApplication.getContext(), "请输入用户名", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mEtPasswordTrim)) {
            Toast.makeText(MyApplication.getContext(), "请输入密码", Toast.LENGTH_SHORT).show();
        } else {
            String url = "https://www.app-server.example/mobile/userLogin";
            OkHttpUtils.post()
                    .url(url)
                    .addParams("userName", mEtUsernameTrim)
                    .addParams("password", mEtPasswordTrim)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(okhttp3.Call call, Exception e, int id) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MyApplication.getContext(), "网络故障,请联网重试!", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            //登录成功之后,关闭登录界面即可
                            progressData(response);
                        }
                    });
        }
    }

    /**
     * If either key is missing or the reply is not JSON, JSONException is caught and printed, and
     * the screen stays open with no toast.
     */
    private void progressData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean success = jsonObject.getBoolean("success");
            String message = jsonObject.getString("message");
            if (success == true) {
                // Credentials are written only when the box is checked. Unchecking it does not
                // remove values saved earlier, so onCreate keeps filling them in. commit writes
                // synchronously before the code continues.
                if (mRememberPassword.isChecked()) {
//实例化SharedPreferences.Editor对象
                    SharedPreferences.Editor editor = sp.edit();
//用putString的方法保存数据
                    editor.putString("user", mEtUsernameTrim);
                    editor.putString("pwd", mEtPasswordTrim);
                    editor.putBoolean("isChecked", true);
                    editor.commit();
                }
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);
                // The first cookie in the persistent store becomes the app-wide session cookie
                // that the events below carry.
                MyApplication.mCookie = persistentCookieStore.getCookies().get(0).toString();
                MyApplication.setmCookie(MyApplication.mCookie);
                // For example, a caller that started this screen with requestCode 200 receives a
                // MessageShop holding the new cookie, while requestCode 0 gets no event and the
                // screen just closes.
                if (mRequestCode == 100) {
                    MyApplication.setmCookie(MyApplication.mCookie);
                    EventBus.getDefault().post(new MessageMineEvent(MyApplication.mCookie));

                } else if (mRequestCode == 200) {
                    MyApplication.setmCookie(MyApplication.mCookie);
                    EventBus.getDefault().post(new MessageShop(MyApplication.mCookie));

                } else if (mRequestCode == 300) {
                    MyApplication.setmCookie(MyApplication.mCookie);
                    EventBus.getDefault().post(new MessageMineLogin(MyApplication.mCookie));

                } else if (mRequestCode == 400) {
                    MyApplication.setmCookie(MyApplication.mCookie);
                    EventBus.getDefault().post(new MessageHomeLogin(MyApplication.mCookie));

                }
                finish();
            } else {
                Toast.makeText(MyApplication.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * EventBus delivers this on the main thread. An IsFinish with isFinished false leaves the
     * screen open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IsFinish isFinish) {
        if (isFinish.isFinished) {
            isRegistration = true;
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Runs only when no login succeeded and registration did not close the screen. The caller
        // for 100, 200 or 300 is then sent its event with a null cookie, while 400 and other codes
        // get no event.
        if (MyApplication.mCookie == null) {
            if (!isRegistration) {
                if (mRequestCode == 100) {
                    MyApplication.setmCookie(MyApplication.mCookie);
                    EventBus.getDefault().post(new MessageMineEvent(MyApplication.mCookie));

                } else if (mRequestCode == 200) {
                    MyApplication.setmCookie(MyApplication.mCookie);
                    EventBus.getDefault().post(new MessageShop(MyApplication.mCookie));

                } else if (mRequestCode == 300) {
                    MyApplication.setmCookie(MyApplication.mCookie);
                    EventBus.getDefault().post(new MessageMineLogin(MyApplication.mCookie));

                }
                finish();
            }
        }

        // super.onDestroy is called last, after the EventBus work above.
        super.onDestroy();
    }

}

/*
 * Drives the account screens under Robolectric as a user would: it types into fields, clicks, and
 * runs the main looper until server answers arrive. The helpers share one pattern. A click that
 * starts a screen leaves an Intent, which openedLogin consumes and checks before building the next
 * activity. logIn waits for that login to finish. shownTab then checks which bottom tab's fragment
 * is visible. Toasts, started Intents, MyApplication.mCookie and the WebView cookie are the
 * results the tests assert on.
 */
package com.zalvitor.zhongleyi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.zalvitor.zhongleyi.ui.activity.ForgotPasswordActivity;
import com.zalvitor.zhongleyi.ui.activity.LoginActivity;
import com.zalvitor.zhongleyi.ui.activity.MainActivity;
import com.zalvitor.zhongleyi.ui.activity.UserRegistrationActivity;
import com.zalvitor.zhongleyi.utils.Constant;
import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, registration, password reset and the Mine page, run as a user does against the stand-in server. */
public class AccountTest extends AppTest {

    private static void click(View view) {
        // Runs whatever the click posted to the main looper before the caller asserts.
        view.performClick();
        // also lets ButterKnife's click debouncing open again
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks this form's submit button and checks the toast it shows at once. */
    private static void submitShows(Activity activity, String toast) {
        // This works only for checks that show their toast before any network call. Toasts that
        // come after a server answer need waitForToast.
        click(activity.findViewById(R.id.bt_login));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void waitForToast(String toast) {
        // Only the latest toast's text is compared. If the same text was shown earlier, this
        // passes at once, which is why the registration test resets toasts before waiting again.
        waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void tab(MainActivity main, String label) {
        // The label's TextView may not handle clicks itself, so the loop walks up the parents to
        // the first ancestor that has a click listener.
        View view = findText(main.findViewById(R.id.bottomNavigationBar), label);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        click(view);
    }

    /** The selected tab, checked to be the one fragment on show. */
    private static int shownTab(MainActivity main) {
        int selected = ((BottomNavigationBar) main.findViewById(R.id.bottomNavigationBar)).getCurrentSelectedPosition();
        // Fragments are looked up by the tags "0" to "4", one per tab. Exactly the selected one
        // must exist and be visible; the others must be missing or hidden. For example, with tab 4
        // selected, fragment "4" is shown and 0 to 3 are null or hidden.
        for (int i = 0; i < 5; i++) {
            Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("" + i);
            assertEquals("fragment " + i, i == selected, fragment != null && !fragment.isHidden());
        }
        return selected;
    }

    private static ActivityController<LoginActivity> openedLogin(Activity from, int requestCode) {
        // This consumes the next started Intent, so any earlier one must already have been taken.
        // The request codes used here are 100 from the Mine tab, 200 from the cart, 300 after a
        // session ends, and 400 from the home page's button.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // A missing extra reads as 0, which matches none of the expected codes.
        assertEquals(requestCode, intent.getIntExtra("requestCode", 0));
        return Robolectric.buildActivity(LoginActivity.class, intent).setup();
    }

    private static void logIn(LoginActivity login, String name, String password) {
        type(login, R.id.et_username, name);
        type(login, R.id.et_password, password);
        click(login.findViewById(R.id.bt_login));
        // Only a successful login finishes the screen, so a rejected password makes this time out.
        waitFor("the login", login::isFinishing);
    }

    /** Back out of a screen: it finishes and is destroyed. */
    private static void close(ActivityController<? extends Activity> controller) {
        // onBackPressed only marks the activity as finishing. The controller has to take it
        // through pause, stop and destroy, and idle then runs what its result posted back.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The "\A" delimiter makes the whole response a single token, so next() returns the
            // full body.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    @Test
    public void loginFromTheMineTabKeepsTheSessionAndShowsMine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, "我的");
        LoginActivity login = openedLogin(main, 100).get();
        // Each empty field is reported by its own toast, in order: the user name first, then the
        // password.
        submitShows(login, "请输入用户名");
        type(login, R.id.et_username, "test");
        submitShows(login, "请输入密码");
        type(login, R.id.et_password, "654321");
        click(login.findViewById(R.id.bt_login));
        waitForToast("用户名或密码错误");
        // A wrong password leaves the login screen open.
        assertFalse(login.isFinishing());

        // Ticking remember-password before the successful login is what makes the next
        // LoginActivity come up prefilled at 404–406.
        click(login.findViewById(R.id.remember_password));
        logIn(login, "test", "123456");
        // The cookie kept in the persistent store is the one the app uses as its session.
        assertEquals(new PersistentCookieStore(login).getCookies().get(0).toString(), MyApplication.mCookie);
        assertTrue(MyApplication.mCookie.startsWith("JSESSIONID="));
        assertEquals(4, shownTab(main));

        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("test", text(next, R.id.et_username));
        assertEquals("123456", text(next, R.id.et_password));
    }

    @Test
    public void closingTheLoginGoesBackAndTheHomeVoucherLoginShowsMine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 分类 tapped before the login that 购物车 asked for shows: the cart page was never added
        tab(main, "购物车");
        tab(main, "分类");
        assertEquals(1, shownTab(main));
        // This throws away the login Intent from the first cart tap, so openedLogin sees the
        // second one.
        shadowOf(main).getNextStartedActivity();
        tab(main, "购物车");
        close(openedLogin(main, 200));
        // Backing out without logging in leaves no session, and the previously shown tab 1 stays
        // on screen.
        assertEquals(null, MyApplication.mCookie);
        assertEquals(1, shownTab(main));

        tab(main, "首页");
        // The home page fills in after its data arrives, so the button is looked up only once it
        // exists.
        waitFor("the home page", () -> main.findViewById(R.id.bt_mid_yiwu) != null);
        click(main.findViewById(R.id.bt_mid_yiwu));
        logIn(openedLogin(main, 400).get(), "test", "123456");
        assertEquals(4, shownTab(main));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void registrationFromTheMineTabChecksTheFormCreatesTheUserWhoThenLogsIn() throws Exception {
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        tab(main, "我的");
        ActivityController<LoginActivity> loginController = openedLogin(main, 100);
        // The login screen is now on top of main. Covering main saves its state the way Android
        // would.
        cover(mainController);
        LoginActivity login = loginController.get();
        // a server error for the sign-up token leaves the login screen as it is
        CartTest.server("POST", "/test/fail?path=/mobile/getToken");
        click(login.findViewById(R.id.bt_registered_members));
        // A failed token request has nothing visible to wait for, so this waits a fixed second and
        // then checks that no screen was started.
        long answered = System.currentTimeMillis() + 1000;
        waitFor("the token's answer", () -> System.currentTimeMillis() > answered);
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        // This ends the injected failure, so the second tap gets a token.
        CartTest.server("POST", "/test/fail");
        click(login.findViewById(R.id.bt_registered_members));
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the Intent it found.
        waitFor("the token", () -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        UserRegistrationActivity reg = Robolectric.buildActivity(UserRegistrationActivity.class, started[0]).setup().get();
        cover(loginController);
        assertEquals("注册会员", text(reg, R.id.tv_title));

        submitShows(reg, "请输入邀请码!");
        click(reg.findViewById(R.id.iv_scan));
        Intent scan = shadowOf(reg).getNextStartedActivity();
        // A CaptureActivity that has scanned nothing hands back a result the screen rejects with a
        // parse-failure toast. The next result carries result_type 1 and a code string, which
        // fills the invite field.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        shadowOf(reg).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
        shadowOf(reg).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("result_type", 1).putExtra("result_string", "ZL8866"));
        assertEquals("ZL8866", text(reg, R.id.et_invite_code));

        submitShows(reg, "请输入用户名!");
        type(reg, R.id.et_username, "alice");
        submitShows(reg, "请输入密码!");
        type(reg, R.id.et_password, "pw1234");
        submitShows(reg, "请输入确认密码");
        type(reg, R.id.et_confirm_password, "pw1235");
        submitShows(reg, "确认密码与密码不一致,请重新输入!");
        // A mismatched confirmation empties the confirm field.
        assertEquals("", text(reg, R.id.et_confirm_password));
        type(reg, R.id.et_confirm_password, "pw1234");
        submitShows(reg, "请选择省市!");

        click(reg.findViewById(R.id.et_city));
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Position 1 is picked in the first two list columns of the picker. The third column keeps
        // its default, and all three names make up the text checked at 478.
        column(picker, 0).performItemClick(null, 1, 1);
        column(picker, 1).performItemClick(null, 1, 1);
        click(findText(picker, "确定"));
        assertEquals("广东省 广州市 天河区", text(reg, R.id.et_city));
        submitShows(reg, "请输入邮箱!");
        type(reg, R.id.et_email, "alice@example.com");
        submitShows(reg, "请输入真实姓名!");
        type(reg, R.id.et_name, "爱丽丝");
        submitShows(reg, "请输入身份证号码!");
        type(reg, R.id.et_id_card, "110101199001011234");
        submitShows(reg, "请输入手机号码!");

        TextView codeButton = reg.findViewById(R.id.bt_validation);
        click(codeButton);
        // With no phone number, the button keeps its label, so no countdown started.
        assertEquals("获取验证码", codeButton.getText().toString());
        type(reg, R.id.et_phone_number, "13900000001");
        click(codeButton);
        waitForToast("验证码已发送至13900000001");
        // After a code is sent, the button counts down from 60 seconds.
        assertEquals("(60)秒", codeButton.getText().toString());
        // white text reads on the countdown's background (contrast 4.5:1 or more)
        int counting = drawnPixel(codeButton, 3, codeButton.getHeight() / 2);
        // White has luminance 1.0, and (1 + 0.05) / (0.18 + 0.05) ≈ 4.57, so a background below
        // 0.18 gives at least 4.5:1.
        assertTrue(Color.luminance(counting) < 0.18f);
        // Idling 61 seconds of looper time runs the whole countdown. The label then changes and
        // the background no longer has its counting colour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", codeButton.getText().toString());
        assertNotEquals(counting, drawnPixel(codeButton, 3, codeButton.getHeight() / 2));
        // The toast is cleared so that the second, identical "code sent" toast is really waited
        // for.
        ShadowToast.reset();
        click(codeButton);
        waitForToast("验证码已发送至13900000001");
        submitShows(reg, "请输入验证码!");
        type(reg, R.id.et_verification_code, "000000x");
        click(reg.findViewById(R.id.bt_login));
        // The server checks the code, so this toast arrives only after its answer.
        waitForToast("验证码错误");

        // The activity keeps the code the server returned in its field mEntity, which is read here
        // in place of a received SMS.
        type(reg, R.id.et_verification_code, (String) ReflectionHelpers.getField(reg, "mEntity"));
        click(reg.findViewById(R.id.bt_login));
        waitFor("the sign-up", reg::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        uncover(loginController);
        // Only the registration screen finished; the login under it is still open for the new
        // user.
        assertFalse(login.isFinishing());

        logIn(login, "alice", "pw1234");
        uncover(mainController);
        assertEquals(4, shownTab(main));
    }

    @Test
    public void passwordResetChangesThePassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.bt_forgot_password));
        ForgotPasswordActivity reset = Robolectric.buildActivity(ForgotPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        assertEquals("忘记密码", text(reset, R.id.tv_title));

        TextView codeButton = reset.findViewById(R.id.bt_validation);
        type(reset, R.id.et_phone_number, "13800000000");
        click(codeButton);
        // Asking for a code needs the user name as well, and nothing is sent without it.
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        // no code was asked for, so no countdown holds the button
        assertEquals("获取验证码", codeButton.getText().toString());
        assertTrue(codeButton.isClickable());
        type(reset, R.id.et_username, "test");
        click(codeButton);
        waitForToast("验证码已发送至13800000000");
        // in place of the SMS: the same request answers with a new code, which replaces the one just sent
        String code = get("https://www.app-server.example/mobile/getpswsms?userName=test&phoneNum=13800000000")
                .getString("entity");

        submitShows(reset, "请输入密码");
        type(reset, R.id.et_password, "abc789");
        submitShows(reset, "请输入确认密码");
        type(reset, R.id.et_confirm_password, "abc788");
        submitShows(reset, "确认密码与密码不一致,请重新输入!");
        type(reset, R.id.et_confirm_password, "abc789");
        submitShows(reset, "请输入验证码");
        type(reset, R.id.et_verification_code, code);
        click(reset.findViewById(R.id.bt_login));
        waitFor("the reset", reset::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, R.id.et_username, "test");
        type(again, R.id.et_password, "123456");
        click(again.findViewById(R.id.bt_login));
        // The old password 123456 is rejected after the reset, and the new one logs in.
        waitForToast("用户名或密码错误");
        logIn(again, "test", "abc789");
    }

    @Test
    public void minePageShowsTheUserCentreAndAsksForALoginWhenTheSessionIsGone() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, "我的");
        logIn(openedLogin(main, 100).get(), "test", "123456");
        // The Mine fragment, tagged "4", has a WebView as its root view.
        WebView page = (WebView) main.getSupportFragmentManager().findFragmentByTag("4").getView();
        assertEquals(Constant.MINE, shadowOf(page).getLastLoadedUrl());
        // Only the name=value part of the app's cookie, the text before the first ";", is set for
        // the Mine page in the WebView.
        assertEquals(MyApplication.mCookie.split(";")[0], CookieManager.getInstance().getCookie(Constant.MINE));

        String oldSession = MyApplication.mCookie;
        sessionEnds(page);
        logIn(openedLogin(main, 300).get(), "test", "123456");
        assertEquals(4, shownTab(main));
        // Logging in again gives a new session, and the WebView cookie follows it.
        assertFalse(MyApplication.mCookie.equals(oldSession));
        assertEquals(MyApplication.mCookie.split(";")[0], CookieManager.getInstance().getCookie(Constant.MINE));

        sessionEnds(page);
        close(openedLogin(main, 300));
        // Backing out of this login returns to the home tab 0, unlike the cart login, which kept
        // the previous tab.
        assertEquals(0, shownTab(main));
    }

    /** The server ends the session; the user-centre page then leads where the server's log-out leads. */
    private static void sessionEnds(WebView page) throws Exception {
        // The log-out path is resolved against the Mine page's host.
        HttpURLConnection logout = (HttpURLConnection) new URL(new URL(Constant.MINE), "/app/logout.html").openConnection();
        // Redirects are not followed, so the Location header can be read. Reading the header sends
        // the request.
        logout.setInstanceFollowRedirects(false);
        String leadsTo = new URL(new URL(Constant.MINE), logout.getHeaderField("Location")).toString();
        // The page's WebViewClient has to take over the navigation, returning true, and clear the
        // app's session.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, leadsTo));
        assertEquals(null, MyApplication.mCookie);
    }

    /** The index-th list column of the city picker, in layout order. */
    private static ListView column(View root, int index) {
        List<View> views = new ArrayList<>();
        views.add(root);
        List<ListView> lists = new ArrayList<>();
        // The list works as a queue, so views are visited breadth-first. The children of a
        // ListView are not searched, and columns are numbered in the order they are met.
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof ListView) {
                lists.add((ListView) view);
            } else if (view instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) view).getChildCount(); j++) {
                    views.add(((ViewGroup) view).getChildAt(j));
                }
            }
        }
        // An index past the number of lists found throws an IndexOutOfBoundsException.
        return lists.get(index);
    }
}

/*
 * Hosts a five-tab bottom bar and swaps fragments in R.id.container. Each fragment is added once,
 * tagged with its tab position as a string ("0" to "4"), and after that is only hidden or shown,
 * never replaced. Tab 2 has no fragment and opens the customer service screen instead. Tabs 3 and
 * 4 need a cookie from MyApplication; without one they start LoginActivity, and its outcome comes
 * back as EventBus messages that the onMessageEvent overloads turn into tab and fragment changes.
 * The selected and unselected fields carry tab positions between the tab listener and those
 * handlers.
 */
package com.zalvitor.zhongleyi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.zalvitor.zhongleyi.EventBusMessage.MessageConfirm;
import com.zalvitor.zhongleyi.EventBusMessage.MessageCustomer;
import com.zalvitor.zhongleyi.EventBusMessage.MessageHomeLogin;
import com.zalvitor.zhongleyi.EventBusMessage.MessageMineEvent;
import com.zalvitor.zhongleyi.EventBusMessage.MessageMineLogin;
import com.zalvitor.zhongleyi.EventBusMessage.MessageShop;
import com.zalvitor.zhongleyi.MyApplication;
import com.zalvitor.zhongleyi.R;
import com.zalvitor.zhongleyi.ui.event.MessageHomeOnclick;
import com.zalvitor.zhongleyi.ui.fragment.ClassFragment;
import com.zalvitor.zhongleyi.ui.fragment.HomeFragment;
import com.zalvitor.zhongleyi.ui.fragment.MineFragment;
import com.zalvitor.zhongleyi.ui.fragment.ShoppingFragment;
import com.zalvitor.zhongleyi.utils.CheckPermissionUtils;
import com.zalvitor.zhongleyi.utils.FragmentFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends FragmentActivity {
    /**
     * Last position passed to onTabSelected; onTabUnselected reads it to tell whether the newly
     * chosen tab is the customer service tab.
     */
    public int selected;
    /**
     * Last position passed to onTabUnselected, meaning the tab just left; the login handlers
     * switch back to it when login returns no cookie.
     */
    public int unselected;

    /**
     * Indexed by tab position; slot 2 is null because tab 2 opens customer service and never shows
     * a fragment.
     */
    Class[] fragments = new Class[]{
            HomeFragment.class,
            ClassFragment.class,
            null,
            ShoppingFragment.class,
            MineFragment.class
    };

    /**
     * Icons in the same tab order as fragments and the bottombarlabel string array.
     */
    int[] barIcons = new int[]{
            R.drawable.icon13,
            R.drawable.icon14,
            R.drawable.icon15,
            R.drawable.icon16,
            R.drawable.icon17
    };
    @BindView(R.id.bottomNavigationBar)
    public BottomNavigationBar mBottomNavigationBar;
    /**
     * Flag from the last MessageHomeOnclick, passed to ClassFragment.RefreshView when that
     * fragment already exists.
     */
    public boolean mHide;


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//没有标题
        Window win = getWindow();
        win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//去掉透明状态栏
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        win.setStatusBarColor(Color.TRANSPARENT);
        //修改状态栏字体为暗色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and up this call replaces the flags set a few lines above, so
            // LAYOUT_STABLE is dropped and the light status bar flag asks for dark status bar
            // icons.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        }

        setContentView(R.layout.activity_main);
        //注册EventBus
        EventBus.getDefault().register(this);
        //修改全局状态栏字体颜色这里是判断是否在MIUI里
        MIUISetStatusBarLightMode(this, true);
        // Binding must come after setContentView and before initBottomNavigationBar, which uses
        // mBottomNavigationBar.
        ButterKnife.bind(this);
        initFragment();
        initBottomNavigationBar();
    }


    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Tag "0" is what showFragment and hideFragment look up later; a plain commit is enough
        // here because onCreate runs before any state is saved.
        ft.add(R.id.container, FragmentFactory.getInstance(fragments[0]), 0 + "");
        ft.commit();
    }

    /**
     * 初始化底部导航栏
     */
    private void initBottomNavigationBar() {
        // The array must hold at least five labels, one per item, or the indexing below throws.
        String[] barLabels = getResources().getStringArray(R.array.bottombarlabel);

        mBottomNavigationBar
                .setBarBackgroundColor(R.color.bottombarcolor)
                .addItem(new BottomNavigationItem(barIcons[0], barLabels[0]))
                .addItem(new BottomNavigationItem(barIcons[1], barLabels[1]))
                .addItem(new BottomNavigationItem(barIcons[2], barLabels[2]))
                .addItem(new BottomNavigationItem(barIcons[3], barLabels[3]))
                .addItem(new BottomNavigationItem(barIcons[4], barLabels[4]))
                .setActiveColor(R.color.activecolor)
                .setInActiveColor(R.color.inactivecolor)
                .setFirstSelectedPosition(0)
                .setMode(BottomNavigationBar.MODE_FIXED)
                .initialise();
        // The listener is set after initialise, so selecting tab 0 at start produces no callback,
        // and tab 0's fragment comes from initFragment instead.
        mBottomNavigationBar.setTabSelectedListener(new MyTabSelectedListener());
    }


    /**
     * 选中首页
     */
    public void selectHome() {
        // Passing false to selectTab moves the highlight without calling the listener, so the next
        // two calls do the fragment swap by hand; this pairing assumes tab 1 is the one showing.
        mBottomNavigationBar.selectTab(0, false);
        hideFragment(1);
        showFragment(0);
    }

    /**
     * 添加商品
     */
    public void addProduct() {
        // Same manual swap as selectHome, here from tab 3 to tab 1.
        mBottomNavigationBar.selectTab(1, false);
        hideFragment(3);
        showFragment(1);
    }

    /**
     * 改透明状态栏#method
     *
     * @param activity the activity
     * @param dark     the dark
     * @return the boolean
     */
    public static boolean MIUISetStatusBarLightMode(Activity activity, boolean dark) {
        // Returns true only when the MIUI-specific layout params class, its field and the window's
        // setExtraFlags method are all found by reflection. Elsewhere the lookup throws, the catch
        // swallows the exception, and false is returned with the window unchanged.
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // When dark is true the flag is passed as both value and mask, which sets it;
                // otherwise value 0 with the same mask clears it.
                if (dark) {
                    //状态栏亮色且黑色字体
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    //清除黑色字体
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                result = true;


                // Runs only after the MIUI call succeeded, since any exception above skips it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (dark) {
                        //状态栏亮色且黑色字体
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    } else {
                        //清除黑色字体
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

                    }
                }

            } catch (Exception e) {


            }
        }
        return result;
    }

    private class MyTabSelectedListener implements BottomNavigationBar.OnTabSelectedListener {
        @Override
        public void onTabSelected(int position) {
            // Stored before branching so that onTabUnselected, called for the previous tab, can
            // see where the user went; tab 2 only opens customer service, and the bar is moved
            // back in onTabUnselected.
            selected = position;
//           选中跳转不缓存
            if (position == 2) {
                initView();
            } else if (position == 3) {
                // Without a cookie the login screen starts and the tab stays highlighted; the
                // MessageShop handler then either shows tab 3 or goes back to the unselected tab.
                // The requestCode extra is 200 here and 100 for tab 4.
                if (MyApplication.getmCookie() == null) {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    intent.putExtra("requestCode", 200);
                    startActivity(intent);
                } else {
                    showFragment(position);
                }

            } else if (position == 4) {
                // Same login gate for tab 4; the MessageMineEvent handler finishes the switch.
                if (MyApplication.getmCookie() == null) {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    intent.putExtra("requestCode", 100);
                    startActivity(intent);
                } else {
                    showFragment(position);
                }


            } else {
                showFragment(position);
            }

        }

        @Override
        public void onTabUnselected(int position) {
            unselected = position;
            // When the new tab is 2, the bar goes back to the tab just left, without callbacks,
            // and that tab's fragment stays visible; any other change hides the old fragment. This
            // check relies on onTabSelected having already stored the new position.
            if (selected == 2) {
                mBottomNavigationBar.selectTab(position, false);
            } else {
                hideFragment(position);
            }

        }

        @Override
        public void onTabReselected(int position) {

        }
    }

    private void initView() {
        String title = "客服中心";//（必选）配置客服咨询页面的标题。
        String source = "客服中心页面";//（建议）表示从哪里发起的咨询。若不填此项，在客服后台接待客服时，看不到用户咨询的来源页面。
        String customInfo = "custom information string";//（非必选）给当前用户传递自定义的用户信息，格式为 String。参数传递的用户信息会显示在用户资料的补充项里。为保证数据的正确性，如长度限制、特殊字符、是否允许重复等规则会依照用户资料补充项的设置被过滤或截断。
        ConsultSource consultSource = new ConsultSource(source, title, customInfo);
        // When the service SDK reports it is unavailable, nothing opens and no message is shown.
        if (Unicorn.isServiceAvailable()) {
            Unicorn.openServiceActivity(MainActivity.this, title, consultSource);
        }

    }

    /**
     * 防止发生内存泄露
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }


    /**
     * 首页内部跳转
     *
     * @param messageHomeOnclick 是否隐藏底部购买
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageHomeOnclick messageHomeOnclick) {
        mHide = messageHomeOnclick.hide;
        mBottomNavigationBar.selectTab(1, false);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("" + 1);
        FragmentTransaction ft = fm.beginTransaction();
        // A newly added ClassFragment gets no RefreshView call; only an existing one is refreshed
        // with the flag.
        if (fragment == null) {
            Fragment instance = FragmentFactory.getInstance(fragments[1]);
            ft.add(R.id.container, instance, "" + 1);

        } else {
            ft.show(fragment);
            ((ClassFragment) fragment).RefreshView(mHide);
        }
        // commitAllowingStateLoss lets the change go through even if the event arrives after state
        // was saved, at the cost of the change being missing from that saved state.
        ft.commitAllowingStateLoss();
        hideFragment(0);

    }


    //购物车登陆接收
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageShop messageShop) {
        String mCookie = messageShop.cookie;
        // A null cookie means login did not happen, so the tab left before tab 3 is shown and
        // highlighted again without callbacks.
        if (mCookie == null) {
            showFragment(unselected);
            mBottomNavigationBar.selectTab(unselected, false);
        } else {
            showFragment(3);
        }

    }

    //我的登陆后接收
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageMineEvent messageMineEvent) {
        String mCookie = messageMineEvent.mCookie;
        if (mCookie == null) {
            mBottomNavigationBar.selectTab(unselected, false);
            showFragment(unselected);
        } else {
            showFragment(4);
        }

    }

    //我的登陆未登录接收
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageMineLogin messageMineLogin) {
        String mCookie = messageMineLogin.mCookie;
        // With no cookie the user is sent to tab 0 and tab 4 is hidden.
        if (mCookie == null) {
            mBottomNavigationBar.selectTab(0, false);
            showFragment(0);
            hideFragment(4);
        } else {
            showFragment(4);
        }

    }

    //首页登陆接收
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageHomeLogin messageHomeLogin) {
        String mCookie = messageHomeLogin.mCookie;
        // Only a successful login acts here, switching from tab 0 to tab 4; a null cookie leaves
        // the screen as it is.
        if (mCookie != null) {
            mBottomNavigationBar.selectTab(4, false);
            showFragment(4);
            hideFragment(0);
        }

    }

    //客服中心
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageCustomer messageCustomer) {
        initView();
    }

    /**
     * 隐藏fragment
     *
     * @param position 隐藏fragment
     */
    private void hideFragment(int position) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(position + "");
        FragmentTransaction ft = fm.beginTransaction();
        // A tab whose page was never added (the login it asked for came first) has nothing to hide.
        if (fragment != null) {
            ft.hide(fragment);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * 提交订单
     *
     * @param messageConfirm 付完款接收到
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageConfirm messageConfirm) {
        boolean buyNow = messageConfirm.buyNow;
        // Only when buyNow is false does the view move from the cart tab 3 to tab 4.
        if (!buyNow) {
            mBottomNavigationBar.selectTab(4, false);

            showFragment(4);
            hideFragment(3);
        }

    }

    /**
     * 显示fragment
     *
     * @param position 显示fragment
     */
    private void showFragment(int position) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(position + "");
        FragmentTransaction ft = fm.beginTransaction();
        // The first call for a position creates its fragment through FragmentFactory; later calls
        // show the existing one, and tabs 3 and 4 also refresh it, tab 4 with the current cookie.
        if (fragment == null) {
            Fragment instance = FragmentFactory.getInstance(fragments[position]);
            ft.add(R.id.container, instance, position + "");
        } else {
            ft.show(fragment);
            if (position == 3) {
                ((ShoppingFragment) fragment).RefreshView();
            } else if (position == 4) {
                //刷新首页，不注册可以获取cookie
                ((MineFragment) fragment).RefreshView(MyApplication.getmCookie());
            }

        }
        ft.commitAllowingStateLoss();
    }

    /**
     * 初始化权限
     */
    private void initPermission() {
        // Requests only the permissions that checkPermission returns, with request code 100; an
        // empty array asks for nothing.
        String[] permission = CheckPermissionUtils.checkPermission(this);
        if (permission.length != 0) {//申请权限
            ActivityCompat.requestPermissions(this, permission, 100);
        }
    }

    /**
     * 判断退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the whole task to the background instead of finishing, so the fragments
            // and the EventBus registration stay alive; other keys get the default handling.
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}

/*
 * Process-wide holder. onCreate stores the application context and installs an OkHttpUtils client
 * whose cookies persist across launches. Static fields share the login cookie, category goods and
 * home data between screens. Each getter returns whatever was last set.
 */
package com.zalvitor.zhongleyi;

import android.app.Application;
import android.content.Context;

import com.zalvitor.zhongleyi.model.net.bean.HomeBean;
import com.zalvitor.zhongleyi.model.retrofit.GoodsListModel;
import com.zalvitor.zhongleyi.model.retrofit.HomeInfoModel;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;

import okhttp3.OkHttpClient;

/**
 * 全局Application: 上下文, 登录cookie, 以及首页和分类页共用的数据
 */
public class MyApplication extends Application {
    /**
     * Null until onCreate runs, so getContext must not be called before the application is
     * created.
     */
    private static Context mContext;
    //登录后的cookie, null表示未登录
    public static String mCookie;
    //分类页的商品列表, ClassFragment就地清空和填充
    private static GoodsListModel mGoodsListModel = new GoodsListModel();
    //分类树
    private static HomeBean mHomeBean;
    //首页数据
    private static HomeInfoModel mHomeInfoModel;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context lives as long as the process, so holding it statically keeps no
        // screen alive.
        mContext = getApplicationContext();
        //OkHttpUtils的cookie保存在PersistentCookieStore里, 登录页从那里读取
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new CookieJarImpl(new PersistentCookieStore(mContext)))
                .build();
        // Must run before any OkHttpUtils request is built, which is why it sits in
        // Application.onCreate.
        OkHttpUtils.initClient(okHttpClient);
    }

    public static Context getContext() {
        return mContext;
    }

    public static String getmCookie() {
        return mCookie;
    }

    public static void setmCookie(String cookie) {
        mCookie = cookie;
    }

    public static GoodsListModel getGoodsListModel() {
        return mGoodsListModel;
    }

    /**
     * Replacing the instance leaves anyone still holding the old model without later updates.
     */
    public static void setGoodsListModel(GoodsListModel goodsListModel) {
        mGoodsListModel = goodsListModel;
    }

    /**
     * mHomeBean and mHomeInfoModel stay null until set, so readers must handle null.
     */
    public static HomeBean getmHomeBean() {
        return mHomeBean;
    }

    public static void setmHomeBean(HomeBean homeBean) {
        mHomeBean = homeBean;
    }

    public static HomeInfoModel getHomeInfoModel() {
        return mHomeInfoModel;
    }

    public static void setHomeInfoModel(HomeInfoModel homeInfoModel) {
        mHomeInfoModel = homeInfoModel;
    }
}

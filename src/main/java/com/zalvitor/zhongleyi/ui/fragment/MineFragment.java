/*
 * Shows the user centre as a web page in a WebView with JavaScript turned on. Before loading,
 * RefreshView copies the stored cookie into the WebView's cookie store for that URL, so the page
 * opens with that session. When the page tries to go to any URL containing "login", the stored
 * cookie is cleared and the login screen opens, and the WebView does not follow the link.
 */
package com.zalvitor.zhongleyi.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvitor.zhongleyi.MyApplication;
import com.zalvitor.zhongleyi.ui.activity.LoginActivity;
import com.zalvitor.zhongleyi.utils.Constant;

/**
 * 我的: 用户中心网页, 登录失效时打开登录页
 */
public class MineFragment extends Fragment {
    private WebView mWebView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mWebView = new WebView(getActivity());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //网页跳到登录地址说明登录已失效
                if (url.contains("login")) {
                    MyApplication.setmCookie(null);
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    // Passes 300 under the key "requestCode" as an extra; startActivity is used,
                    // so no result comes back here.
                    intent.putExtra("requestCode", 300);
                    startActivity(intent);
                    // Returning true stops the WebView from loading the login URL itself, while
                    // false lets every other URL load as usual.
                    return true;
                }
                return false;
            }
        });
        // Called with whatever cookie MyApplication holds when the view is created; RefreshView is
        // public, so it can reload later with another cookie.
        RefreshView(MyApplication.getmCookie());
        return mWebView;
    }

    /**
     * 带着登录的cookie重新加载用户中心
     */
    public void RefreshView(String cookie) {
        // With a null cookie nothing is set, and the page loads with whatever cookies the store
        // already holds.
        if (cookie != null) {
            CookieManager.getInstance().setCookie(Constant.MINE, cookie);
        }
        mWebView.loadUrl(Constant.MINE);
    }
}

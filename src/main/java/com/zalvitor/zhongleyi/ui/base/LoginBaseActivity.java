/*
 * Base for login-related screens. onCreate inflates a shared layout that holds a return text and a
 * title, then asks the subclass to add its content to the frame and then to set that content up,
 * in that order. Whenever the activity's title changes, the new title is copied into the title
 * text.
 */
package com.zalvitor.zhongleyi.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvitor.zhongleyi.R;

/**
 * 登录相关页面的基类: 标题栏(返回和标题)加上子类的内容
 */
public abstract class LoginBaseActivity extends Activity {
    //标题栏的返回, 点击由子类处理
    protected TextView mTvReturn;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_base);
        mTvReturn = (TextView) findViewById(R.id.tv_return);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        // addContent runs before initContent, so initContent receives the view that addContent
        // returned.
        View view = addContent(getLayoutInflater(), (FrameLayout) findViewById(R.id.fl_content));
        initContent(view);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // mTvTitle is found in onCreate, so a setTitle call in a subclass after super.onCreate
        // shows up in the bar.
        mTvTitle.setText(title);
    }

    /**
     * 把页面内容加入content, 返回内容的View
     */
    public abstract View addContent(LayoutInflater mInflater, FrameLayout content);

    /**
     * 初始化内容里的控件
     */
    public abstract void initContent(View view);
}

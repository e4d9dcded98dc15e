/*
 * Frame that stacks a loading view, an error view, an empty view and, after the first success, a
 * content view built by the subclass, and shows exactly one of them. refreshViewByState takes a
 * state number and toggles visibility to match it. LoadedResult maps a finished load onto those
 * numbers. The error view's retry button calls triggerLoadData, which switches to loading and asks
 * the linked BaseInitializeFragment to fetch again.
 */
package com.zalvitor.zhongleyi.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.zalvitor.zhongleyi.MyApplication;
import com.zalvitor.zhongleyi.R;
import com.zalvitor.zhongleyi.ui.base.BaseInitializeFragment;

public abstract class LoadingPager extends FrameLayout {
public static final int STATE_LOADING=0;
    public static final int STATE_ERROR=1;
    public static final int STATE_SUCCESS=2;
    public static final int STATE_EMPTY=3;
    /**
     * Starts as loading, so the constructor shows only the loading view.
     */
    public int mCurState = STATE_LOADING;
    private BaseInitializeFragment mBaseInitializeFragment;

    public LoadingPager(Context context) {
        super(context);
        // initSuccessView is not called during construction, so subclass fields it needs do not
        // have to be initialized yet.
        initCommonView();
    }
    public void setBaseInitializeFragment(BaseInitializeFragment baseInitializeFragment) {
        mBaseInitializeFragment = baseInitializeFragment;
    }



    private View mLoadingView;

    private View mErrorView;

    private View mSuccessView;

    private View mEmptyView;

    private void initCommonView() {
        // 加载中的ui
        mLoadingView = View.inflate(MyApplication.getContext(), R.layout.pager_loading, null);
        this.addView(mLoadingView);
        // 网络异常的ui
        mErrorView = View.inflate(MyApplication.getContext(), R.layout.pager_error, null);
        this.addView(mErrorView);
        // Retry only has an effect when the state is not success; see triggerLoadData.
        mErrorView.findViewById(R.id.error_btn_retry).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                triggerLoadData();
            }
        });
        // 数据为空的ui
        mEmptyView = View.inflate(MyApplication.getContext(), R.layout.pager_empty, null);
        this.addView(mEmptyView);

        // 通过当前的状态刷新ui显示
        refreshViewByState(mCurState);
    }

    /**
     * Each view is visible only when curState equals its constant. A value outside 0 to 3 hides
     * all of them.
     */
    public void refreshViewByState(int curState) {

        // 设置加载中,网络异常,数据为空ui是否显示
        if (curState == STATE_LOADING) {
            mLoadingView.setVisibility(View.VISIBLE);
        } else {
            mLoadingView.setVisibility(View.GONE);
        }

        if (curState == STATE_ERROR) {
            mErrorView.setVisibility(View.VISIBLE);
        } else {
            mErrorView.setVisibility(View.GONE);
        }

        if (curState == STATE_EMPTY) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }

        // 如果访问网络成功的情况
        if (mSuccessView == null &&
                curState == STATE_SUCCESS) {
            // 成功状态的ui由子类创建,第一次成功时才初始化
           mSuccessView = initSuccessView();
            this.addView(mSuccessView);
        }

        // The success view is created once on the first success and kept; later states only toggle
        // its visibility.
        if (mSuccessView != null) {
            // 根据网络加载状态,来设置成功状态ui的显示与隐藏
            if (curState == STATE_SUCCESS) {
                mSuccessView.setVisibility(View.VISIBLE);
            } else {
                mSuccessView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 如果网络加载失败, 点击之后需要重新加载数据
     */
    public void triggerLoadData() {
        // 如果当前的页面状态是网络请求成功的情况,不需要重新加载数据
        if (mCurState == STATE_SUCCESS) {
            // A page that has already loaded successfully ignores retries.
            return;
        }
        // 否则重新加载数据
        mCurState = STATE_LOADING;
        // Shows the loading view at once, before the fragment's request finishes.
        refreshViewByState(mCurState);
        // With no fragment linked, the page stays in the loading state.
        if(mBaseInitializeFragment!=null)
        mBaseInitializeFragment.loadNetData(mBaseInitializeFragment.change);
    }

    // 加载网络请求成功后的ui
    public abstract View initSuccessView();

    /**
     * 用来判定网络请求完成之后的状态
     */
    public enum LoadedResult {
        /**
         * Each result carries its STATE_ constant, so getState() can be passed straight to
         * refreshViewByState.
         */
        SUCCESS(STATE_SUCCESS),
        ERROR(STATE_ERROR),
        EMPTY(STATE_EMPTY);

        private int state;

        public int getState() {
            return state;
        }

        LoadedResult(int state) {
            this.state = state;
        }
    }

}

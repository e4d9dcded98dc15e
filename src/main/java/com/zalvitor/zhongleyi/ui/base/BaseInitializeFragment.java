/*
 * Base for fragments whose page is loaded over the network. onCreateView wraps the page in a
 * LoadingPager, registers the fragment with it and starts a load at once. The subclass implements
 * loadNetData and, when its request ends, reports the outcome through refreshLoadedResult, which
 * stores the state on the pager and redraws it. initSuccessView supplies the view shown on
 * success.
 */
package com.zalvitor.zhongleyi.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvitor.zhongleyi.ui.widget.LoadingPager;

/**
 * 联网加载的Fragment: 加载中, 网络异常, 数据为空和成功四种状态由LoadingPager切换
 */
public abstract class BaseInitializeFragment extends Fragment {
    //传给loadNetData的标记, 子类自己决定含义
    public boolean change;
    protected LoadingPager mLoadingPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The anonymous pager forwards initSuccessView to this fragment, so a subclass builds its
        // success page without subclassing LoadingPager.
        mLoadingPager = new LoadingPager(getActivity()) {
            @Override
            public View initSuccessView() {
                return BaseInitializeFragment.this.initSuccessView();
            }
        };
        // The pager gets this fragment before triggerLoadData, so the load it starts can reach the
        // fragment.
        mLoadingPager.setBaseInitializeFragment(this);
        //打开时联网加载
        mLoadingPager.triggerLoadData();
        return mLoadingPager;
    }

    /**
     * 网络请求结束后刷新页面状态
     */
    protected void refreshLoadedResult(LoadingPager.LoadedResult result) {
        // mLoadingPager is created in onCreateView and is null until then, so this can only be
        // called after that.
        mLoadingPager.mCurState = result.getState();
        mLoadingPager.refreshViewByState(mLoadingPager.mCurState);
    }

    /**
     * 联网加载数据, 结束时调用refreshLoadedResult
     */
    public abstract void loadNetData(boolean change);

    /**
     * 加载成功后显示的页面
     */
    public abstract View initSuccessView();
}

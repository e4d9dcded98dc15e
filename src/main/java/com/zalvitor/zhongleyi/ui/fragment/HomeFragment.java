/*
 * Loads the home page with two chained requests, the home data first and then the category tree,
 * and reports SUCCESS only after both have answered. Each parsed result is stored on MyApplication
 * for other screens to use, and a failure at either step ends the load with ERROR. On success, the
 * LoadingPager shows a RecyclerView whose adapter is built from the activity alone.
 */
package com.zalvitor.zhongleyi.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.zalvitor.zhongleyi.MyApplication;
import com.zalvitor.zhongleyi.model.net.bean.HomeBean;
import com.zalvitor.zhongleyi.model.retrofit.HomeInfoModel;
import com.zalvitor.zhongleyi.ui.adapter.HomeRecyclerViewAdapter;
import com.zalvitor.zhongleyi.ui.base.BaseInitializeFragment;
import com.zalvitor.zhongleyi.ui.widget.LoadingPager;
import com.zalvitor.zhongleyi.utils.Constant;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 首页: 加载首页数据和分类页要用的分类树
 */
public class HomeFragment extends BaseInitializeFragment {

    @Override
    public void loadNetData(boolean change) {
        // The change flag is not read here, so every call sends the same request.
        OkHttpUtils.get().url(Constant.HOME_INDEX).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error on the first request ends the load with ERROR, and the second
                // request is never sent.
                refreshLoadedResult(LoadingPager.LoadedResult.ERROR);
            }

            @Override
            public void onResponse(String response, int id) {
                HomeInfoModel homeInfoModel = new Gson().fromJson(response, HomeInfoModel.class);
                // A null result, or one without a home part, counts as empty, and then the
                // category tree is not requested.
                if (homeInfoModel == null || homeInfoModel.getHome() == null) {
                    refreshLoadedResult(LoadingPager.LoadedResult.EMPTY);
                } else {
                    // Stored before the second request, so it stays in place even if the category
                    // load then fails.
                    MyApplication.setHomeInfoModel(homeInfoModel);
                    // SUCCESS is reported only inside the nested request, so the page keeps
                    // showing the loading state until both calls return.
                    loadClassData();
                }
            }
        });
    }

    //分类树, 分类页打开时使用
    private void loadClassData() {
        OkHttpUtils.get().url(Constant.CLASS_FRAGMENT).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                refreshLoadedResult(LoadingPager.LoadedResult.ERROR);
            }

            @Override
            public void onResponse(String response, int id) {
                // The category tree replaces any earlier one on MyApplication before the page
                // switches to success.
                MyApplication.setmHomeBean(new Gson().fromJson(response, HomeBean.class));
                refreshLoadedResult(LoadingPager.LoadedResult.SUCCESS);
            }
        });
    }

    @Override
    public View initSuccessView() {
        // Built by the pager only once a SUCCESS result arrives; it fills the page with a vertical
        // list.
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is given only the activity and receives no data from this fragment.
        recyclerView.setAdapter(new HomeRecyclerViewAdapter(getActivity()));
        return recyclerView;
    }
}

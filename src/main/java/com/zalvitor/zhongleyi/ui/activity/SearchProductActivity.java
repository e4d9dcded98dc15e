/*
 * Shows product results for the keyword passed in the "keyWord" extra. It fetches them page by
 * page from a search endpoint and parses each JSON response with Gson into a SearchProductBean.
 * onCreate requests page 1. The first non-empty response builds a two-column grid, and only then
 * is this activity registered as the load-more listener, so load-more can start only after a
 * non-empty first page. Each load-more advances the shared count field, requests that page and
 * appends its records to the existing adapter. Tapping the keyword box returns to SearchActivity
 * with the keyword prefilled.
 */
package com.zalvitor.zhongleyi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.zalvitor.zhongleyi.MyApplication;
import com.zalvitor.zhongleyi.R;
import com.zalvitor.zhongleyi.model.net.bean.SearchProductBean;
import com.zalvitor.zhongleyi.ui.adapter.SearchProductRecyclerAdapter;
import com.zalvitor.zhongleyi.ui.widget.RefreshRecyclerView;
import com.zalvitor.zhongleyi.utils.RecycleViewDivider;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 搜索页面
 */
public class SearchProductActivity extends AppCompatActivity implements RefreshRecyclerView.OnLoadMoreListener {

    @BindView(R.id.ib_left_back)
    ImageView mIbLeftBack;
    @BindView(R.id.tv_input)
    TextView mTvInput;
    @BindView(R.id.ib_notice)
    ImageButton mIbNotice;
    @BindView(R.id.linearLayout1)
    LinearLayout mLinearLayout1;
    @BindView(R.id.rrl)
    RefreshRecyclerView mRefreshRecyclerView;
    // 标记搜索关键字
    private String mKeyWord;
    /**
     * Holds the most recently parsed page; each response replaces it. The first page seeds the
     * adapter, and later pages reach it through addRecords.
     */
    private SearchProductBean mSearchProductBean;
    private SearchProductRecyclerAdapter mSearchProductRecyclerAdapter;

    /**
     * 启动本Activity
     */
    public static void startSearchProductActivity(Context context) {
        // Starts the screen without a "keyWord" extra, unlike the SearchActivity paths, which
        // always add one.
        Intent intent = new Intent(context, SearchProductActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_product);
        // 状态栏黑色字体
        MainActivity.MIUISetStatusBarLightMode(this, true);
        ButterKnife.bind(this);
        // 获取搜索关键字
        mKeyWord = getIntent().getStringExtra("keyWord");
        searchProduct();
        // Shows the keyword in the box that leads back to SearchActivity when tapped.
        mTvInput.setText(mKeyWord);
    }

    @OnClick({R.id.ib_left_back, R.id.tv_input, R.id.ib_notice})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_left_back:
                finish();
                break;
            case R.id.tv_input:
                // The shown keyword is handed back so SearchActivity opens with it prefilled. This
                // screen finishes so the two screens do not pile up on the back stack.
                String trim = mTvInput.getText().toString().trim();
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("keyWord", trim);
                startActivity(intent);
                finish();
                break;
            case R.id.ib_notice:
                // 跳转通知
                Announcement.startAnnouncement(this);
                break;
        }
    }

    /**
     * 搜索商品
     */
     private void searchProduct(){
        // A failed first request shows a toast and leaves the screen as it was.
        String url = "https://www.shop.example/mobile/search";
        // index is read from count, which is still 1 when onCreate calls this, so this request
        // asks for the first page.
        OkHttpUtils.get()
                .url(url)
                .addParams("keyWord", mKeyWord)//搜索的关键字
                .addParams("index", "" + count)//页数
                .build()
                 .execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(MyApplication.getContext(), "联网获取数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                mSearchProductBean = gson.fromJson(response, SearchProductBean.class);
                // An empty first page hides the list entirely and leaves no adapter or load-more
                // listener set.
                if (mSearchProductBean.getList().size() == 0) {
                    mRefreshRecyclerView.setVisibility(View.GONE);
                } else {
                    // 当请求的数据不满页面时，移除footer
                    if (mSearchProductBean.getList().size() < 20) {
                        // Example: 12 results are fewer than 20, so the loading footer is hidden
                        // from the start.
                        mRefreshRecyclerView.mFooterView.setVisibility(View.GONE);
                    }
                    initRecyclerView();
                }
            }
        });
     }

     /**
      * Builds the list once, for the first page only: a vertical two-column grid, a transparent
      * 10-unit divider, and an adapter seeded with that page.
      */
     private void initRecyclerView(){
         // 创建布局管理器
         GridLayoutManager lm = new GridLayoutManager(MyApplication.getContext(), 2);
         lm.setOrientation(OrientationHelper.VERTICAL);

         mRefreshRecyclerView.setLayoutManager(lm);

         // 设置RecyclerView间距
         mRefreshRecyclerView.addItemDecoration(new RecycleViewDivider(
                 MyApplication.getContext(), LinearLayoutManager.HORIZONTAL, 10, Color.TRANSPARENT));
         // 创建适配器
         mSearchProductRecyclerAdapter = new SearchProductRecyclerAdapter(this, mSearchProductBean);
         mRefreshRecyclerView.setAdapter(mSearchProductRecyclerAdapter);
         //上拉加载更多监听
         mRefreshRecyclerView.setmOnLoadMoreListener(this);
     }

    // 标记页数
    int count = 1;

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // The page is advanced before the request, so the first load-more asks for index 2. A
        // failed page steps it back.
        count++;
        String url = "https://www.shop.example/mobile/search";
        // Uses the same endpoint and keyword as the first page; only index differs.
        OkHttpUtils.get()
                .url(url)
                .addParams("keyWord", mKeyWord)//搜索的关键字
                .addParams("index", "" + count)//页数
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(MyApplication.getContext(), "联网获取数据失败", Toast.LENGTH_SHORT).show();
                        // Hides the loading footer so the indicator does not stay after a failure,
                        // and steps the page back so the next load-more asks for it again.
                        mRefreshRecyclerView.hideFooterView();
                        count--;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        mSearchProductBean = gson.fromJson(response, SearchProductBean.class);
                        // Appends to the records already shown instead of replacing them, then
                        // hides the loading footer.
                        mSearchProductRecyclerAdapter.addRecords(mSearchProductBean);
                        mRefreshRecyclerView.hideFooterView();
                    }
                });
    }
}

/*
 * Screen that fetches the notice list once in onCreate with OkHttpUtils. It parses the response
 * with Gson into a NoticeBean and hands that to AnnouncementotNiceAdapter. The back button
 * finishes the screen.
 */
package com.zalvitor.zhongleyi.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalvitor.zhongleyi.R;
import com.zalvitor.zhongleyi.ui.adapter.AnnouncementotNiceAdapter;
import com.zalvitor.zhongleyi.ui.bean.NoticeBean;
import com.zalvitor.zhongleyi.utils.Constant;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 公告列表, 点击条目查看详情
 */
public class Announcement extends Activity {
    private RecyclerView mRecyclerView;

    /**
     * The intent carries no extras, so the screen needs nothing from its caller.
     */
    public static void startAnnouncement(Context context) {
        Intent intent = new Intent(context, Announcement.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement);
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The layout manager is set before the request, so the list can render as soon as the
        // adapter arrives.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The request is asynchronous; until it answers, the RecyclerView has no adapter and shows
        // nothing.
        OkHttpUtils.get().url(Constant.NOTICE).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure only a toast is shown and nothing retries, so the list stays empty.
                Toast.makeText(Announcement.this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                NoticeBean noticeBean = new Gson().fromJson(response, NoticeBean.class);
                // A new adapter is built for each response and replaces any earlier one.
                mRecyclerView.setAdapter(new AnnouncementotNiceAdapter(Announcement.this, noticeBean));
            }
        });
    }
}

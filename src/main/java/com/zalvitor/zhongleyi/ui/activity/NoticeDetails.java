/*
 * Shows an HTML fragment passed in the launching intent inside a WebView, with a back button that
 * closes the screen. onCreate finds the views by id, reads the content, wraps it in a styled body
 * and loads it.
 */
package com.zalvitor.zhongleyi.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalvitor.zhongleyi.R;

public class NoticeDetails extends Activity implements View.OnClickListener {

    ImageButton mIbBack;
    TextView mTvTitle;
    private String mContent;
    WebView mWebView;

    /**
     * The text travels under the content key, the same key initData reads back.
     */
    public static void startNoticeDetails(Context context, String content) {
        Intent intent = new Intent(context, NoticeDetails.class);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requested before setContentView, because window features must be set before content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        setContentView(R.layout.activity_notice_details);
        mIbBack = (ImageButton) this.findViewById(R.id.ib_back);
        mTvTitle = (TextView) this.findViewById(R.id.tv_title);
        mWebView = (WebView) this.findViewById(R.id.web_view);
        // initData must run before initWebView, which edits mContent, so the content extra must be
        // present and non-null.
        initData();
        initWebView();
        initView();
    }

    private void initWebView() {
        // Every occurrence of nowrap is removed and the body gets a 320px width with break-word,
        // so long text wraps inside the view.
        mContent = mContent.replace("nowrap", "");
        mContent = "<body width=320px style=\"word-wrap:break-word; font-family:Arial\">" + mContent + "</body>";
        mWebView.loadDataWithBaseURL(null, mContent, "text/html", "UTF-8", "");
    }

    private void initData() {
        mContent = getIntent().getStringExtra("content");
    }

    private void initView() {
        mIbBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mIbBack) {
            finish();
        }
    }
}

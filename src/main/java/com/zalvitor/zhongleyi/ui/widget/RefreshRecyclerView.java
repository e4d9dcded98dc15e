/*
 * Adds a "loading more" footer row to a RecyclerView and asks a listener for the next page when
 * the user scrolls down to the last row. setAdapter wraps the caller's adapter together with the
 * footer. onScrolled then fires the listener once and sets isLoading. hideFooterView clears
 * isLoading, so the listener can fire again. The layout manager must be set before setAdapter, and
 * it must be a LinearLayoutManager or a subclass of it.
 */
package com.zalvitor.zhongleyi.ui.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 带"加载更多"footer的RecyclerView: 滑到最后一项时显示footer并通知加载下一页
 */
public class RefreshRecyclerView extends RecyclerView {
    /**
     * A footer view that is built once and shared by every adapter passed to setAdapter. Its
     * visibility is the only thing onScrolled and hideFooterView change.
     */
    public TextView mFooterView;
    private OnLoadMoreListener mOnLoadMoreListener;
    //正在加载下一页
    private boolean isLoading;

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooterView = new TextView(context);
        mFooterView.setText("正在加载更多...");
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(0, 20, 0, 20);
        mFooterView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The wrapping adapter is the one the RecyclerView holds, so getAdapter() in onScrolled
        // and hideFooterView returns it and not the caller's adapter.
        final XWrapAdapter wrapAdapter = new XWrapAdapter(mFooterView, adapter);
        //两列时footer占满一行
        if (getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager lm = (GridLayoutManager) getLayoutManager();
            lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The wrapped adapter's last position is treated as the footer. For example,
                    // with 2 spans and 7 positions, position 6 takes 2 spans and every other
                    // position takes 1.
                    return position == wrapAdapter.getItemCount() - 1 ? lm.getSpanCount() : 1;
                }
            });
        }
        super.setAdapter(wrapAdapter);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Only downward scrolls (dy > 0) are checked, and nothing happens while a page is already
        // loading, so one listener call stands until hideFooterView.
        if (mOnLoadMoreListener == null || isLoading || dy <= 0) {
            return;
        }
        // This cast works for GridLayoutManager too, because it extends LinearLayoutManager.
        LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
        // The last position of the wrapping adapter is the footer. For example, 10 rows plus the
        // footer gives 11 positions, and this fires when position 10 becomes visible.
        if (lm.findLastVisibleItemPosition() == getAdapter().getItemCount() - 1) {
            isLoading = true;
            mFooterView.setVisibility(VISIBLE);
            mOnLoadMoreListener.onLoadMore();
        }
    }

    /**
     * 下一页加载结束: 隐藏footer, 刷新列表
     */
    public void hideFooterView() {
        // Clearing the flag lets the next scroll to the end trigger onLoadMore again. If this is
        // never called, loading more stops for good.
        isLoading = false;
        mFooterView.setVisibility(GONE);
        getAdapter().notifyDataSetChanged();
    }

    public void setmOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}

/*
 * Wraps another RecyclerView adapter and appends one footer view after its items. Positions below
 * the wrapped count are passed through unchanged. The one extra position gets view type -2, which
 * onCreateViewHolder turns into a FooterViewHolder around the stored view.
 */
package com.zalvitor.zhongleyi.ui.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class XWrapAdapter extends RecyclerView.Adapter {

    private RecyclerView.Adapter mAdapter;
    private View mFooterView;


    public XWrapAdapter(View mFooterView, RecyclerView.Adapter mAdapter) {
        this.mAdapter = mAdapter;
        this.mFooterView = mFooterView;
    }

    /**
     * With no footer, getItemCount adds nothing, so type -2 is never produced.
     */
    public XWrapAdapter(RecyclerView.Adapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    @Override
    public int getItemViewType(int position) {
        int numItems = mAdapter.getItemCount();
        if (position < numItems) {
            return mAdapter.getItemViewType(position);
        } else {
            return -2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The wrapped adapter must not use -2 itself, or its rows would get the footer holder.
        if (viewType == -2) {
            return new FooterViewHolder(mFooterView);
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int numItems = mAdapter.getItemCount();
        if (position < numItems) {
            mAdapter.onBindViewHolder(holder, position);
        } else {
            // The footer is a fixed view, so there is nothing to bind.
            return;
        }
    }

    @Override
    public int getItemCount() {
        // With 10 wrapped items and a footer this returns 11, and position 10 is the footer.
        return mAdapter.getItemCount() + (mFooterView == null ? 0 : 1);
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}

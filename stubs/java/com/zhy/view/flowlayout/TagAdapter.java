/*
 * Stand-in for the zhy flowlayout library (not served by any registry): the data of a
 * TagFlowLayout and the view made for each item.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {

    private final List<T> mDatas;

    public TagAdapter(List<T> datas) {
        mDatas = datas;
    }

    int getCount() {
        // A null list throws here; the library returns 0.
        return mDatas.size();
    }

    T getItem(int position) {
        return mDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}

/*
 * Adapter that shows search-history strings, one text row for each. setDatas swaps in a new list
 * and redraws; until it is called, the adapter shows an empty list.
 */
package com.zalvitor.zhongleyi.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvitor.zhongleyi.R;

import java.util.ArrayList;
import java.util.List;

//搜索历史
public class SearchAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty rather than null, so getCount returns 0 before setDatas is called.
     */
    private List<String> datas = new ArrayList<>();

    public SearchAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<String> datas) {
        // Keeps the caller's list itself, not a copy, so later changes to it show on the next
        // redraw; a null list would make getCount throw.
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given; the text is set every time so that a reused
        // row shows the right entry.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false);
        }
        TextView tvHistory = (TextView) convertView.findViewById(R.id.tv_history);
        tvHistory.setText(datas.get(position));
        return convertView;
    }
}

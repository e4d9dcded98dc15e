/*
 * Adapter for a list of strings shown as drop-down options, with one position marked as checked.
 * setCheckItem records the position and asks the list to redraw, and getView colours the checked
 * row with the selected colour and every other row with the unselected one.
 */
package com.zalvitor.zhongleyi.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvitor.zhongleyi.R;

import java.util.List;

//排序下拉菜单
public class ListDropDownAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;
    /**
     * Defaults to the first row, so a new list shows position 0 as checked; a position outside the
     * list marks no row at all.
     */
    private int checkItemPosition = 0;

    public ListDropDownAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setCheckItem(int position) {
        checkItemPosition = position;
        // The redraw makes the old and new rows swap colours.
        notifyDataSetChanged();
    }

    public int getCheckItemPosition() {
        return checkItemPosition;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given; only a new row is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_default_drop_down, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.text);
        text.setText(list.get(position));
        // The colour is set in both branches because a recycled row may still carry the other
        // colour.
        if (checkItemPosition == position) {
            text.setTextColor(context.getResources().getColor(R.color.drop_down_selected));
        } else {
            text.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
        }
        return convertView;
    }
}

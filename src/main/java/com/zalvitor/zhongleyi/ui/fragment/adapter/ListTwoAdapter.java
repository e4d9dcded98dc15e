/*
 * Shows the titles of HomeBeanItem.ListBeanX entries as rows of a drop-down list, using the
 * item_list_drop_two layout. One row at most is highlighted, namely the one whose position equals
 * selectedPosition. That value comes from the constructor or from setSelectedPosition. getView
 * applies the selected or unselected text colour, the pressed and selected flags and a fixed
 * background colour per state. Updating the selection does not notify the list, so rows already on
 * screen change only after they are bound again.
 */
package com.zalvitor.zhongleyi.ui.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvitor.zhongleyi.R;
import com.zalvitor.zhongleyi.model.net.bean.HomeBeanItem;

import java.util.List;

public class ListTwoAdapter extends BaseAdapter {

    private Context context;
    private List<HomeBeanItem.ListBeanX> myList;
    private LayoutInflater mInflater;
    /**
     * Starts at -1, a value no row position can equal, so no row is highlighted.
     */
    private int selectedPosition = -1;

    public ListTwoAdapter(Context context, List<HomeBeanItem.ListBeanX> myList) {
        this.context = context;
        this.myList = myList;
        mInflater = LayoutInflater.from(this.context);
    }

    public ListTwoAdapter(Context context, List<HomeBeanItem.ListBeanX> myList, int selectedPosition) {
        this.context = context;
        this.myList = myList;
        mInflater = LayoutInflater.from(this.context);
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        // With a null list the adapter reports no rows.
        return myList != null ? myList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return myList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row position is used as the item id.
        return i;
    }


    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder holder;
        // Rows are inflated only when there is no view to recycle, and the holder travels with the
        // view through its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_list_drop_two, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Lookups run on every call, not just on inflation, so the holder always refers to the
        // current row's views.
        holder.name = (TextView) convertView.findViewById(R.id.text_one);
        holder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_two);

        holder.name.setText(myList.get(position).getTitle());
        // Every state is written in both branches, because a recycled view may still show a
        // previous row's selection.
        if (selectedPosition == position) {
            holder.name.setSelected(true);
            holder.name.setPressed(true);
            holder.name.setTextColor(context.getResources().getColor(R.color.drop_down_selected));
            holder.mLinearLayout.setBackgroundColor(Color.parseColor("#efefef"));
        } else {
            holder.name.setSelected(false);
            holder.name.setPressed(false);
            holder.name.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
            holder.mLinearLayout.setBackgroundColor(Color.parseColor("#f2f3f4"));
        }
        return convertView;
    }


    public class ViewHolder {
        public TextView name;
        public LinearLayout mLinearLayout;
    }
}

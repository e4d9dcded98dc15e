/*
 * Stand-in for the lljjcoder city picker library (not served by any registry): a dialog with a
 * title bar (取消, the title, 确定) over one list column each for province, city and district (the
 * district column is left out with onlyShowProvinceAndCity(true)). It opens on the preset
 * province/city/district and reports the chosen names, or the cancel. The data is a small built-in
 * set. The columns are plain lists, so the cyclic options have no effect here.
 */
package com.lljjcoder.citypickerview.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

public class CityPicker {

    public interface OnCityItemClickListener {
        void onSelected(String... citySelected);

        void onCancel();
    }

    private static final String[] PROVINCES = {"浙江省", "广东省", "江苏省", "北京市"};
    private static final String[][] CITIES = {
            {"杭州市", "宁波市"},
            {"深圳市", "广州市"},
            {"南京市", "苏州市"},
            {"北京市"},
    };
    private static final String[][][] DISTRICTS = {
            {{"滨江区", "西湖区", "上城区"}, {"海曙区", "江北区"}},
            {{"南山区", "福田区"}, {"天河区", "越秀区"}},
            {{"玄武区", "鼓楼区"}, {"姑苏区", "吴中区"}},
            {{"东城区", "海淀区"}},
    };

    private final Builder mBuilder;
    private final Dialog mDialog;
    private final Column mProvinces;
    private final Column mCities;
    private final Column mDistricts;
    private final int mRowHeight;
    private OnCityItemClickListener mListener;

    private CityPicker(Builder builder) {
        mBuilder = builder;
        Context context = builder.mContext;
        mRowHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.mTextSize * 1.5f,
                context.getResources().getDisplayMetrics()) + 2 * dp(builder.mItemPadding));

        // This stub shows a full-window Dialog with the picker at its bottom and backgroundPop
        // filling the rest, where the library uses a PopupWindow. In this stub the back key
        // cancels the dialog, so it also ends in onCancel.
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(Color.parseColor(builder.mTitleBackgroundColor));
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setTextColor(Color.parseColor(builder.mCancelTextColor));
        TextView title = new TextView(context);
        title.setText(builder.mTitle);
        title.setTextColor(Color.parseColor(builder.mTitleTextColor));
        title.setGravity(Gravity.CENTER);
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setTextColor(Color.parseColor(builder.mConfirmTextColor));
        titleBar.addView(cancel);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(confirm);

        LinearLayout columns = new LinearLayout(context);
        columns.setBackgroundColor(Color.WHITE);
        mProvinces = new Column(context, columns);
        mCities = new Column(context, columns);
        mDistricts = new Column(context, columns);
        if (builder.mOnlyShowProvinceAndCity) {
            mDistricts.mList.setVisibility(View.GONE);
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.BOTTOM);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mDialog.setContentView(root);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(builder.mBackgroundPop));
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mListener.onCancel();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // The library passes province, city, district and postcode, with an empty district
                // when only province and city are shown. This stub passes two or three names and
                // no postcode, so reading citySelected[3] here, or citySelected[2] in the
                // two-column mode, is out of bounds.
                if (mBuilder.mOnlyShowProvinceAndCity) {
                    mListener.onSelected(mProvinces.selected(), mCities.selected());
                } else {
                    mListener.onSelected(mProvinces.selected(), mCities.selected(), mDistricts.selected());
                }
            }
        });
    }

    private int dp(int value) {
        return (int) (value * mBuilder.mContext.getResources().getDisplayMetrics().density);
    }

    private static int indexOf(String[] items, String item) {
        return Math.max(0, Arrays.asList(items).indexOf(item));
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        mListener = listener;
    }

    /** Opens on the preset province, city and district. */
    public void show() {
        // A preset name that is missing from the built-in set, or null, opens on the first entry.
        // For example, with the library's full data a preset 上海市 is found, but here it opens on
        // 浙江省 and 杭州市.
        int province = indexOf(PROVINCES, mBuilder.mProvince);
        int city = indexOf(CITIES[province], mBuilder.mCity);
        mProvinces.setItems(PROVINCES, province);
        mCities.setItems(CITIES[province], city);
        mDistricts.setItems(DISTRICTS[province][city], indexOf(DISTRICTS[province][city], mBuilder.mDistrict));
        mDialog.show();
    }

    /** Choosing a province starts its city and district columns at their first item. */
    private void onChosen(Column column) {
        if (column == mProvinces) {
            mCities.setItems(CITIES[mProvinces.mSelected], 0);
        }
        if (column != mDistricts) {
            mDistricts.setItems(DISTRICTS[mProvinces.mSelected][mCities.mSelected], 0);
        }
    }

    /** One list column; the chosen row has a grey background. */
    private class Column extends BaseAdapter implements AdapterView.OnItemClickListener {
        final ListView mList;
        String[] mItems = new String[0];
        int mSelected;

        Column(Context context, LinearLayout parent) {
            mList = new ListView(context);
            mList.setDivider(null);
            mList.setAdapter(this);
            mList.setOnItemClickListener(this);
            parent.addView(mList, new LinearLayout.LayoutParams(0, mRowHeight * mBuilder.mVisibleItemsCount, 1));
        }

        void setItems(String[] items, int selected) {
            mItems = items;
            mSelected = selected;
            notifyDataSetChanged();
            mList.setSelection(selected);
        }

        String selected() {
            return mItems[mSelected];
        }

        @Override
        public int getCount() {
            return mItems.length;
        }

        @Override
        public Object getItem(int position) {
            return mItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = (TextView) convertView;
            if (row == null) {
                row = new TextView(parent.getContext());
                row.setTextSize(mBuilder.mTextSize);
                row.setTextColor(mBuilder.mTextColor);
                row.setGravity(Gravity.CENTER);
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mRowHeight));
            }
            row.setText(mItems[position]);
            row.setBackgroundColor(position == mSelected ? 0xFFDDDDDD : Color.TRANSPARENT);
            return row;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mSelected = position;
            notifyDataSetChanged();
            onChosen(this);
        }
    }

    public static class Builder {
        private final Context mContext;
        private int mTextSize = 18;
        private int mTextColor = Color.BLACK;
        private String mTitle = "";
        private int mBackgroundPop = 0xa0000000;
        private String mTitleBackgroundColor = "#E9E9E9";
        private String mTitleTextColor = "#000000";
        private String mConfirmTextColor = "#000000";
        private String mCancelTextColor = "#000000";
        private String mProvince;
        private String mCity;
        private String mDistrict;
        private int mVisibleItemsCount = 5;
        private int mItemPadding = 5;
        private boolean mOnlyShowProvinceAndCity;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder textSize(int textSize) {
            mTextSize = textSize;
            return this;
        }

        public Builder textColor(int textColor) {
            mTextColor = textColor;
            return this;
        }

        public Builder title(String title) {
            mTitle = title;
            return this;
        }

        /** The colour around the picker. */
        public Builder backgroundPop(int color) {
            mBackgroundPop = color;
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            mTitleBackgroundColor = color;
            return this;
        }

        public Builder titleTextColor(String color) {
            mTitleTextColor = color;
            return this;
        }

        public Builder confirTextColor(String color) {
            mConfirmTextColor = color;
            return this;
        }

        public Builder cancelTextColor(String color) {
            mCancelTextColor = color;
            return this;
        }

        public Builder province(String province) {
            mProvince = province;
            return this;
        }

        public Builder city(String city) {
            mCity = city;
            return this;
        }

        public Builder district(String district) {
            mDistrict = district;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            return this;
        }

        /** How many rows each column shows. */
        public Builder visibleItemsCount(int count) {
            mVisibleItemsCount = count;
            return this;
        }

        /** Space above and below each row's text, in dp. */
        public Builder itemPadding(int padding) {
            mItemPadding = padding;
            return this;
        }

        public Builder onlyShowProvinceAndCity(boolean only) {
            mOnlyShowProvinceAndCity = only;
            return this;
        }

        public CityPicker build() {
            return new CityPicker(this);
        }
    }
}

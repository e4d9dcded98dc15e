/*
 * Stand-in for the zhy flowlayout library (not served by any registry): a FlowLayout of the
 * adapter's tag views in which one tag at a time can be selected. Clicking a tag selects it and
 * deselects the other; clicking the selected tag deselects it. The tag view shows it through
 * View.setSelected, and the listener is told after the selection changed.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private final Set<Integer> mSelected = new HashSet<>();
    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        removeAllViews();
        mSelected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // Added unwrapped; the library puts each view in a TagView.
            View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClicked(v, position);
                }
            });
            addView(tag);
        }
    }

    private void onTagClicked(View tag, int position) {
        if (mSelected.contains(position)) {
            mSelected.clear();
            tag.setSelected(false);
        } else {
            // Keeping at most one selected differs from the library, whose default max_select of
            // -1 allows any number; only max_select 1 behaves like this.
            for (Integer selected : mSelected) {
                getChildAt(selected).setSelected(false);
            }
            mSelected.clear();
            mSelected.add(position);
            tag.setSelected(true);
        }
        if (mOnTagClickListener != null) {
            mOnTagClickListener.onTagClick(tag, position, this);
        }
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(mSelected);
    }
}

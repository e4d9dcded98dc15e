/*
 * Builds a filter bar: a row of tab texts above a content area. A tab with a popup opens its panel
 * over the content with a dimming mask behind it, and a tab without one toggles a package-mail
 * flag. The constructor adds only the tab row and its underline, so setDropDownMenu must then be
 * called once to add the tabs, dividers, content, mask and popups. The open or closed state is the
 * single index mCurrentTabPosition, which switchMenu and closeMenu keep in step with the tab
 * colours and the visibility of the popup and mask.
 */
package com.zalvitor.zhongleyi.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvitor.zhongleyi.EventBusMessage.MessagePackageMail;
import com.zalvitor.zhongleyi.R;
import com.zalvitor.zhongleyi.ui.event.MessageEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 下拉筛选菜单: 一排标签(标签之间有分隔线, 所以标签在第0, 2, 4, 6个位置), 点击有弹出视图的标签在内容上方展开,
 * 最后一个没有弹出视图的标签(包邮)点击切换选中.
 */
public class DropDownMenu extends LinearLayout {
    //标签栏
    private LinearLayout mTabMenuView;
    //弹出视图所在的容器
    private FrameLayout mPopupMenuViews;
    //弹出时内容上的遮罩
    private View mMaskView;
    //当前展开的标签位置, -1为未展开
    private int mCurrentTabPosition = -1;
    //包邮是否选中
    private boolean mPackageMail;

    /**
     * A menu made in code follows the same path as an inflated one, just with no attributes.
     */
    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTabMenuView = new LinearLayout(context);
        mTabMenuView.setOrientation(HORIZONTAL);
        mTabMenuView.setBackgroundColor(Color.WHITE);
        // The tab row is 44 dp high, converted to pixels for this screen.
        addView(mTabMenuView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(44)));
        View underLine = new View(context);
        underLine.setBackgroundColor(Color.LTGRAY);
        // A one-pixel grey line under the tab row.
        addView(underLine, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * @param tabTexts   标签文字
     * @param popupViews 前几个标签的弹出视图
     * @param contentView 内容
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        for (int i = 0; i < tabTexts.size(); i++) {
            // Only the first popupViews.size() tabs get a popup, so the popups must be listed in
            // tab order, and every later tab acts as a toggle.
            addTab(tabTexts.get(i), i < popupViews.size());
            // A divider follows every tab except the last, so four tabs give tab, divider, tab,
            // divider, tab, divider, tab, and tab i sits at child index 2*i.
            if (i < tabTexts.size() - 1) {
                View divider = new View(getContext());
                divider.setBackgroundColor(Color.LTGRAY);
                mTabMenuView.addView(divider, new LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        FrameLayout containerView = new FrameLayout(getContext());
        // A weight of 1 with zero height lets the container take all the height left below the tab
        // row.
        addView(containerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // The content goes in first, so the mask and popups added after it draw on top of it.
        containerView.addView(contentView, 0);

        mMaskView = new View(getContext());
        mMaskView.setBackgroundColor(0x88888888);
        // Tapping the dimmed area closes whichever panel is open.
        mMaskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        mMaskView.setVisibility(GONE);
        containerView.addView(mMaskView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mPopupMenuViews = new FrameLayout(getContext());
        mPopupMenuViews.setVisibility(GONE);
        // All panels start hidden, and switchMenu shows one at a time.
        for (View popupView : popupViews) {
            popupView.setVisibility(GONE);
            popupView.setBackgroundColor(Color.WHITE);
            mPopupMenuViews.addView(popupView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The popup frame wraps its content height, so an open panel covers only its own height of
        // the content and the mask shows below it.
        containerView.addView(mPopupMenuViews, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Each tab gets an equal share of the row width, through weight 1 with zero width.
     */
    private void addTab(String text, final boolean hasPopup) {
        final TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextColor(getResources().getColor(R.color.drop_down_unselected));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A popup tab opens or closes its panel; the toggle tab first closes any open
                // panel and then flips the flag.
                if (hasPopup) {
                    switchMenu(tab);
                } else {
                    closeMenu();
                    mPackageMail = !mPackageMail;
                    // The new flag value shows as the tab colour and is posted as a
                    // MessagePackageMail event to subscribers.
                    tab.setTextColor(getResources().getColor(mPackageMail ? R.color.drop_down_selected : R.color.drop_down_unselected));
                    EventBus.getDefault().post(new MessagePackageMail(mPackageMail));
                }
            }
        });
        mTabMenuView.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    //展开或收起点击的标签
    private void switchMenu(View tab) {
        // The child index counts dividers, so the third tab gives 4, and its panel is child 4 / 2
        // = 2 of mPopupMenuViews.
        int position = mTabMenuView.indexOfChild(tab);
        // Tapping the tab that is already open only closes it.
        if (position == mCurrentTabPosition) {
            closeMenu();
            return;
        }
        // Closing first resets the previous tab's colour and hides its panel, so at most one panel
        // is shown at a time.
        closeMenu();
        mCurrentTabPosition = position;
        ((TextView) tab).setTextColor(getResources().getColor(R.color.drop_down_selected));
        mPopupMenuViews.getChildAt(position / 2).setVisibility(VISIBLE);
        mPopupMenuViews.setVisibility(VISIBLE);
        mMaskView.setVisibility(VISIBLE);
        // Only the first tab posts a MessageEvent, and only when it opens.
        if (position == 0) {
            //分类面板按已选的分类重画
            EventBus.getDefault().post(new MessageEvent());
        }
    }

    /**
     * 设置当前展开标签的文字
     */
    public void setTabText(String text) {
        // Does nothing when no panel is open.
        if (mCurrentTabPosition != -1) {
            setTabText(text, mCurrentTabPosition);
        }
    }

    /**
     * 设置某个位置的标签文字(标签在0, 2, 4, 6)
     */
    public void setTabText(String text, int index) {
        ((TextView) mTabMenuView.getChildAt(index)).setText(text);
    }

    /**
     * 设置当前展开标签的文字, 同时重置另一个标签的文字
     */
    public void setTabText(String text, int index, String otherText) {
        // The open tab is set first and then the tab at index, so if index is the open tab,
        // otherText is what stays.
        setTabText(text);
        setTabText(otherText, index);
    }

    public boolean isShowing() {
        return mCurrentTabPosition != -1;
    }

    public void closeMenu() {
        // With nothing open this does nothing, which lets switchMenu and the toggle tab call it
        // without checking first.
        if (mCurrentTabPosition != -1) {
            ((TextView) mTabMenuView.getChildAt(mCurrentTabPosition)).setTextColor(getResources().getColor(R.color.drop_down_unselected));
            mPopupMenuViews.getChildAt(mCurrentTabPosition / 2).setVisibility(GONE);
            mPopupMenuViews.setVisibility(GONE);
            mMaskView.setVisibility(GONE);
            mCurrentTabPosition = -1;
        }
    }

    private int dip2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 44 dp at density 2.625 is
        // 115.5, and adding 0.5 gives 116.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}

/*
 * Abstract contract that maps color and size tag taps at a position to a ClickStatus and exposes
 * the selected object.
 */
package com.zalvitor.zhongleyi.ui.widget.tabGround;

public abstract class TagFactory<T> {
    public abstract ClickStatus onColorTagClick(int pos);
    public abstract ClickStatus onSizeTagClick(int pos);
    public abstract T getClickObject();


    public enum ClickStatus{
        BAN, CLICK, UNCLICK
    }

}

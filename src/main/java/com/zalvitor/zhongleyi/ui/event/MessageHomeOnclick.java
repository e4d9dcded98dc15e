/*
 * Event object carrying a single hide flag, fixed when it is constructed.
 */
package com.zalvitor.zhongleyi.ui.event;

/**
 * 首页跳转分类页
 */
public class MessageHomeOnclick {

    public boolean hide;

    public MessageHomeOnclick(boolean hide) {
        this.hide = hide;
    }
}

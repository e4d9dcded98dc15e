package com.zalvitor.zhongleyi.ui.event;

/**
 * 首页跳转分类页
 */
public class MessageHomeOnclick {

    public boolean hinde;

    public MessageHomeOnclick(boolean hinde) {
        this.hinde = hinde;
    }
}

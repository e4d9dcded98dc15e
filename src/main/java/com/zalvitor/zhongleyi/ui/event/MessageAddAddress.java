/*
 * Event object carrying one flag, success, which is set when it is constructed.
 */
package com.zalvitor.zhongleyi.ui.event;

/**
 * 新建/修改收货地址成功
 */
public class MessageAddAddress {

    public boolean success;

    public MessageAddAddress(boolean success) {
        this.success = success;
    }
}

/*
 * Event carrying one int type to whichever subscriber handles it.
 */
package com.zalvitor.zhongleyi.EventBusMessage;

/**
 * 客服中心
 */
public class MessageCustomer {

    public int type;

    public MessageCustomer(int type) {
        this.type = type;
    }
}

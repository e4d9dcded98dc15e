/*
 * Event posted after an order is submitted successfully; buyNow tells which flow produced it.
 */
package com.zalvitor.zhongleyi.EventBusMessage;

/**
 * 提交订单
 */
public class MessageConfirm {

    public boolean buyNow;

    public MessageConfirm(boolean buyNow) {
        this.buyNow = buyNow;
    }
}

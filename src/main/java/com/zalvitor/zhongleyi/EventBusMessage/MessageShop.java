/*
 * Event carrying a cookie string to its subscriber.
 */
package com.zalvitor.zhongleyi.EventBusMessage;

/**
 * 购物车登陆
 */
public class MessageShop {

    public String cookie;

    public MessageShop(String cookie) {
        this.cookie = cookie;
    }
}

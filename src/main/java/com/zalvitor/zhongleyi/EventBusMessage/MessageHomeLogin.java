/*
 * Event carrying a cookie string to its subscriber.
 */
package com.zalvitor.zhongleyi.EventBusMessage;

/**
 * 首页登陆
 */
public class MessageHomeLogin {

    public String mCookie;

    public MessageHomeLogin(String mCookie) {
        this.mCookie = mCookie;
    }
}

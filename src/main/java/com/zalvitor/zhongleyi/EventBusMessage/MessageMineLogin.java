/*
 * Event carrying a cookie string to its subscriber.
 */
package com.zalvitor.zhongleyi.EventBusMessage;

/**
 * 我的登陆未登录
 */
public class MessageMineLogin {

    public String mCookie;

    public MessageMineLogin(String mCookie) {
        this.mCookie = mCookie;
    }
}

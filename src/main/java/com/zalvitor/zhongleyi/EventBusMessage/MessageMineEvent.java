/*
 * Event carrying a cookie string to its subscriber.
 */
package com.zalvitor.zhongleyi.EventBusMessage;

/**
 * 我的登陆
 */
public class MessageMineEvent {

    public String mCookie;

    public MessageMineEvent(String mCookie) {
        this.mCookie = mCookie;
    }
}

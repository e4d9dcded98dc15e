/*
 * Carries one flag in an event telling its receiver whether to finish.
 */
package com.zalvitor.zhongleyi.EventBusMessage;

/**
 * 注册成功后关闭登录页
 */
public class IsFinish {

    public boolean isFinished;

    public IsFinish(boolean isFinished) {
        this.isFinished = isFinished;
    }
}

/*
 * Event carrying one flag that can only be read through isPackageMail, since the field is private.
 */
package com.zalvitor.zhongleyi.EventBusMessage;

/**
 * 包邮选择
 */
public class MessagePackageMail {

    private boolean packageMail;

    public MessagePackageMail(boolean packageMail) {
        this.packageMail = packageMail;
    }

    public boolean isPackageMail() {
        return packageMail;
    }
}

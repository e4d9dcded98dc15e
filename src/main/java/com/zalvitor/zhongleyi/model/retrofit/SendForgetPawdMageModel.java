/*
 * Gson shape of a response holding a success flag and a message string.
 */
package com.zalvitor.zhongleyi.model.retrofit;

public class SendForgetPawdMageModel {

    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}

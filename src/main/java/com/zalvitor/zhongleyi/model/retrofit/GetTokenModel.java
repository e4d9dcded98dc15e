/*
 * Gson shape of the token response: a success flag and the token string.
 */
package com.zalvitor.zhongleyi.model.retrofit;

public class GetTokenModel {

    private boolean success;
    private String token;

    public boolean isSuccess() {
        return success;
    }

    public String getToken() {
        return token;
    }
}

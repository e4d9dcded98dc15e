/*
 * Retrofit call to /mobile/getpswsms with userName and phoneNum query parameters.
 */
package com.zalvitor.zhongleyi.model.retrofit;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SendForgetPawdMageAPI {

    /**
     * encoded = true makes Retrofit send both values as given, without URL-encoding them, so
     * callers must pass them already encoded.
     */
    @GET("/mobile/getpswsms")
    Call<SendForgetPawdMageModel> getSendForgetPawdMageAPIData(@Query(value = "userName", encoded = true) String userName,
                                                              @Query(value = "phoneNum", encoded = true) String phoneNum);
}

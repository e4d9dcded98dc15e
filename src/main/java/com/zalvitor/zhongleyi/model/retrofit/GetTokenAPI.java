/*
 * Retrofit interface whose one call fetches a token from /mobile/getToken.
 */
package com.zalvitor.zhongleyi.model.retrofit;

import retrofit2.Call;
import retrofit2.http.GET;

public interface GetTokenAPI {

    @GET("/mobile/getToken")
    Call<GetTokenModel> getTokenData();
}

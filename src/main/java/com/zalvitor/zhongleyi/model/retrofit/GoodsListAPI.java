/*
 * Retrofit call for /mobile/goodslist; each map entry becomes one query parameter, and null keys
 * or values are rejected.
 */
package com.zalvitor.zhongleyi.model.retrofit;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface GoodsListAPI {

    @GET("/mobile/goodslist")
    Call<GoodsListModel> getGoodsListData(@QueryMap Map<String, String> options);
}

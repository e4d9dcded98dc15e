/*
 * Gson shape of a recommendation list with a success flag; its entries inherit every field of
 * GoodsListModel.ListBean, and Gson fills those too.
 */
package com.zalvitor.zhongleyi.model.net.bean;

import com.zalvitor.zhongleyi.model.retrofit.GoodsListModel;

import java.util.List;

public class GuessLikeBean {

    private boolean success;
    private List<ListBean> list;

    public boolean isSuccess() {
        return success;
    }

    public List<ListBean> getList() {
        return list;
    }

    //推荐的商品与商品列表的条目相同
    public static class ListBean extends GoodsListModel.ListBean {
    }
}

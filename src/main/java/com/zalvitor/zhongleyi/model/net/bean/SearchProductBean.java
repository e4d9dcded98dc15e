/*
 * Gson shape of a search result list whose entries carry id, title, image URL, price type, point
 * and price.
 */
package com.zalvitor.zhongleyi.model.net.bean;

import java.util.List;

public class SearchProductBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private int id;
        private String title;
        private String imgurl;
        /**
         * priceType is a String here, while GoodsListModel.ListBean reads the same key as an int,
         * so the two entry types are not interchangeable.
         */
        private String priceType;
        private int point;
        private double price;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getPriceType() {
            return priceType;
        }

        public int getPoint() {
            return point;
        }

        public double getPrice() {
            return price;
        }
    }
}

/*
 * Gson shape of a goods list: a success flag and entries with id, title, image URL, int price
 * type, point, price and isAssumer.
 */
package com.zalvitor.zhongleyi.model.retrofit;

import java.util.ArrayList;
import java.util.List;

public class GoodsListModel {

    private boolean success;
    /**
     * Starts as an empty ArrayList, so a directly created instance can be filled in place, and a
     * response without list keeps it, since Gson runs the no-argument constructor first.
     */
    private List<ListBean> list = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private int id;
        private String title;
        private String imgurl;
        private int priceType;
        private int point;
        private double price;
        private int isAssumer;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImgurl() {
            return imgurl;
        }

        public int getPriceType() {
            return priceType;
        }

        public int getPoint() {
            return point;
        }

        public double getPrice() {
            return price;
        }

        public int getIsAssumer() {
            return isAssumer;
        }
    }
}

package com.zalvitor.zhongleyi.model.net.bean;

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

    public static class ListBean {

        private int id;
        private String title;
        private String imgurl;
        private int priceType;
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

        public int getPriceType() {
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

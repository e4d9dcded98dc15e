/*
 * Holds a confirmed order: a token, a total price and a list of ListBean lines. Each line carries
 * its own id and a cart id, display data, price type and price, three separate point counts,
 * quantity, categories and a service type. ShoppingCartManager stores one of these as the buy-now
 * order.
 */
package com.zalvitor.zhongleyi.ui.bean;

import java.util.List;

public class SureOrderBean {

    private String token;
    /**
     * Read as given; nothing here works it out from the lines.
     */
    private double totalprice;
    private List<ListBean> list;

    public String getToken() {
        return token;
    }

    public double getTotalprice() {
        return totalprice;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Each line carries both its own id and a separate shopcartId.
     */
    public static class ListBean {

        private int id;
        private int shopcartId;
        private String title;
        private String imgurl;
        private int priceType;
        private double price;
        /**
         * XFQ, LD and GSQ are three separate integer counts, where a cart item has only a single
         * point field.
         */
        private int XFQ;
        private int LD;
        private int GSQ;
        private int quantity;
        private String category1;
        private String category2;
        /**
         * A service type is kept on each line, not once for the whole order.
         */
        private String serviceType;

        public int getId() {
            return id;
        }

        public int getShopcartId() {
            return shopcartId;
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

        public double getPrice() {
            return price;
        }

        public int getXFQ() {
            return XFQ;
        }

        public int getLD() {
            return LD;
        }

        public int getGSQ() {
            return GSQ;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getCategory1() {
            return category1;
        }

        public String getCategory2() {
            return category2;
        }

        public String getServiceType() {
            return serviceType;
        }
    }
}

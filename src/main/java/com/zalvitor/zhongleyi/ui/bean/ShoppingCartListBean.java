/*
 * Holds the cart as a list of ShopCartBean items, each with an id, title, image, price type,
 * point, price, quantity and two category texts. Quantity and the local checked flag are the only
 * fields with setters, so they are the only ones the app changes. ShoppingCartManager reads both
 * for its totals.
 */
package com.zalvitor.zhongleyi.ui.bean;

import java.util.List;

public class ShoppingCartListBean {

    /**
     * The field name starts with a capital S, so a mapper that goes by field names expects the key
     * ShopCart.
     */
    private List<ShopCartBean> ShopCart;

    public List<ShopCartBean> getShopCart() {
        return ShopCart;
    }

    public static class ShopCartBean {

        /**
         * Used by ShoppingCartManager both to find an item to delete and to build the list of
         * selected ids.
         */
        private int id;
        private String title;
        private String imgurl;
        private int priceType;
        private int point;
        private double price;
        /**
         * Multiplied by price or point in the totals, so a quantity of 0 makes a checked item add
         * nothing.
         */
        private int quantity;
        private String category1;
        private String category2;
        //本地勾选状态
        private boolean checked;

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

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public String getCategory1() {
            return category1;
        }

        public String getCategory2() {
            return category2;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}

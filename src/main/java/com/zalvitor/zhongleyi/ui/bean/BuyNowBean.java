/*
 * Describes a buy-now order as a list of entries. Each entry groups the chosen attribute value of
 * the product (price type, point and sell price), its cart line (quantity), the text of a
 * dictionary entry, the category and channel names, and the article's title and image. All the
 * nested types are read-only holders, and their fields arrive already filled.
 */
package com.zalvitor.zhongleyi.ui.bean;

import java.util.List;

public class BuyNowBean {

    /**
     * getShopCartDetail returns this list as stored, which is null if nothing filled it.
     */
    private List<ShopCartDetailBean> shopCartDetail;

    public List<ShopCartDetailBean> getShopCartDetail() {
        return shopCartDetail;
    }

    public static class ShopCartDetailBean {

        private ArticleAttributeValueBean articleAttributeValue;
        private ShopcartBean shopcart;
        private SystemDictDetailBean systemDictDetail;
        private String categoryName;
        private String channelName;
        private ArticleBean article;

        public ArticleAttributeValueBean getArticleAttributeValue() {
            return articleAttributeValue;
        }

        public ShopcartBean getShopcart() {
            return shopcart;
        }

        public SystemDictDetailBean getSystemDictDetail() {
            return systemDictDetail;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getChannelName() {
            return channelName;
        }

        public ArticleBean getArticle() {
            return article;
        }

        /**
         * priceType and point have the same names and types as in
         * ShoppingCartListBean.ShopCartBean, while the price here is named sellPrice.
         */
        public static class ArticleAttributeValueBean {

            private int priceType;
            private int point;
            private double sellPrice;

            public int getPriceType() {
                return priceType;
            }

            public int getPoint() {
                return point;
            }

            public double getSellPrice() {
                return sellPrice;
            }
        }

        /**
         * Only the quantity of the cart line is kept.
         */
        public static class ShopcartBean {

            private int quantity;

            public int getQuantity() {
                return quantity;
            }
        }

        /**
         * detailContent is the only value taken from the dictionary entry.
         */
        public static class SystemDictDetailBean {

            private String detailContent;

            public String getDetailContent() {
                return detailContent;
            }
        }

        /**
         * The image field is spelled imgUrl here but imgurl in the cart and order beans, so a
         * mapper that goes by field names looks for different keys.
         */
        public static class ArticleBean {

            private String title;
            private String imgUrl;

            public String getTitle() {
                return title;
            }

            public String getImgUrl() {
                return imgUrl;
            }
        }
    }
}

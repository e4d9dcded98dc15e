/*
 * Gson shape of one product's details: price, point, stock and weight, category names, the text
 * fields zhaiyao and content, the sku groups and the caseX entries. Each sku group has a name and
 * properties that pair an int attributeValueId with a name. Each caseX entry has its own price,
 * point, price type, weight and stock under a String attributeValueId. Every class in the graph
 * implements Serializable, so the whole object can be written as one value, for example an Intent
 * extra. A nested class without it would make serialization fail with NotSerializableException.
 */
package com.zalvitor.zhongleyi.model.retrofit;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProductDetailsModel implements Serializable {

    private int id;
    private String title;
    private String imgurl;
    private int priceType;
    private int point;
    private double sellPrice;
    private String category1;
    private String category2;
    private String goodsNo;
    private int stockQuantity;
    private String brandName;
    private double weight;
    private String zhaiyao;
    private String content;
    private List<SkuBean> sku;
    /**
     * case is a Java keyword, so the JSON key is mapped onto caseX.
     */
    @SerializedName("case")
    private List<CaseBean> caseX;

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

    public double getSellPrice() {
        return sellPrice;
    }

    public String getCategory1() {
        return category1;
    }

    public String getCategory2() {
        return category2;
    }

    public String getGoodsNo() {
        return goodsNo;
    }

    public int getStockQuantity() {
        return stockQuantity;
    }

    public String getBrandName() {
        return brandName;
    }

    public double getWeight() {
        return weight;
    }

    public String getZhaiyao() {
        return zhaiyao;
    }

    public String getContent() {
        return content;
    }

    public List<SkuBean> getSku() {
        return sku;
    }

    public List<CaseBean> getCaseX() {
        return caseX;
    }

    /**
     * Must stay Serializable, like its nested PropertiesBean, or serializing the parent fails.
     */
    public static class SkuBean implements Serializable {

        private int skuId;
        private String skuName;
        private List<PropertiesBean> properties;

        public int getSkuId() {
            return skuId;
        }

        public String getSkuName() {
            return skuName;
        }

        public List<PropertiesBean> getProperties() {
            return properties;
        }

        public static class PropertiesBean implements Serializable {

            private int attributeValueId;
            private String name;

            public int getAttributeValueId() {
                return attributeValueId;
            }

            public String getName() {
                return name;
            }
        }
    }

    public static class CaseBean implements Serializable {

        private int caseid;
        /**
         * Stored as a String while PropertiesBean holds attributeValueId as an int, so matching
         * the two needs a conversion; nothing here parses this string.
         */
        private String attributeValueId;
        private double price;
        private int point;
        private int priceType;
        private double weight;
        /**
         * Held per entry, separate from the product-level stockQuantity.
         */
        private int stockQuantity;

        public int getCaseid() {
            return caseid;
        }

        public String getAttributeValueId() {
            return attributeValueId;
        }

        public double getPrice() {
            return price;
        }

        public int getPoint() {
            return point;
        }

        public int getPriceType() {
            return priceType;
        }

        public double getWeight() {
            return weight;
        }

        public int getStockQuantity() {
            return stockQuantity;
        }
    }
}

/*
 * Event payload for one chosen specification: SKU id, attribute value id, both names and the
 * selected quantity, all set once by the constructor.
 */
package com.zalvitor.zhongleyi.EventBusMessage;

/**
 * 选择的规格
 */
public class MessageAddShopCart {

    public int mSkuId;
    public int attributeValueId;
    public String name;
    public String skuName;
    public int selectedNum;

    public MessageAddShopCart(int mSkuId, int attributeValueId, String name, String skuName, int selectedNum) {
        this.mSkuId = mSkuId;
        this.attributeValueId = attributeValueId;
        this.name = name;
        this.skuName = skuName;
        this.selectedNum = selectedNum;
    }
}

/*
 * Delivery choice for one order entry: ConfirmOrderActivity keys it by id, adds entity to the
 * total and submits id_type.
 */
package com.zalvitor.zhongleyi.EventBusMessage;

/**
 * 选择的配送方式和运费
 */
public class MessageExpress {

    public double entity;
    public String id;
    public String type;

    public MessageExpress(double entity, String id, String type) {
        this.entity = entity;
        this.id = id;
        this.type = type;
    }
}

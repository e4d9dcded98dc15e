/*
 * Gson shape of a response whose entity is a single double, plus a success flag.
 */
package com.zalvitor.zhongleyi.model.net.bean;

public class ExpressBean {

    private boolean success;
    private double entity;

    public boolean isSuccess() {
        return success;
    }

    public double getEntity() {
        return entity;
    }
}

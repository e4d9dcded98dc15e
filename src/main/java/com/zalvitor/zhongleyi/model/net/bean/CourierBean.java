/*
 * Gson shape of a courier response: a success flag, a message and a list of entries that each hold
 * only a double amount; the fields are filled by reflection.
 */
package com.zalvitor.zhongleyi.model.net.bean;

import java.util.List;

public class CourierBean {

    private boolean success;
    private String message;
    private List<EntityBean> entity;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<EntityBean> getEntity() {
        return entity;
    }

    public static class EntityBean {

        private double amount;

        public double getAmount() {
            return amount;
        }
    }
}

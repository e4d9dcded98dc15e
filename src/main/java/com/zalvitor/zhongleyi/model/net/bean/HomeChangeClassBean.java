/*
 * Gson shape holding three category strings, category1 to category3, each null when absent from
 * the response.
 */
package com.zalvitor.zhongleyi.model.net.bean;

public class HomeChangeClassBean {

    private String category1;
    private String category2;
    private String category3;

    public String getCategory1() {
        return category1;
    }

    public String getCategory2() {
        return category2;
    }

    public String getCategory3() {
        return category3;
    }
}

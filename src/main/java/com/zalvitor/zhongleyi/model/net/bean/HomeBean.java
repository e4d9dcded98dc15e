/*
 * Gson wrapper that maps the JSON key class, a Java keyword, onto classX, a list of top-level
 * categories.
 */
package com.zalvitor.zhongleyi.model.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeBean {

    @SerializedName("class")
    private List<HomeBeanItem> classX;

    public List<HomeBeanItem> getClassX() {
        return classX;
    }
}

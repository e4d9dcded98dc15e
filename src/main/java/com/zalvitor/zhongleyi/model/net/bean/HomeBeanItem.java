/*
 * Three-level category tree: each item holds an id, a title and ListBeanX children, whose own
 * children are ListBean leaves with only an id and a title. Gson fills every level, and any list
 * is null when its key is missing.
 */
package com.zalvitor.zhongleyi.model.net.bean;

import java.util.List;

public class HomeBeanItem {

    private int id;
    private String title;
    private List<ListBeanX> list;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<ListBeanX> getList() {
        return list;
    }

    /**
     * Middle level of the tree; it is static and nested, so Gson can build it without an enclosing
     * instance.
     */
    public static class ListBeanX {

        private int id;
        private String title;
        private List<ListBean> list;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private int id;
            private String title;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}

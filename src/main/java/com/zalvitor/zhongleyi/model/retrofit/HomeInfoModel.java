/*
 * Gson shape of the home screen response: one home object holding banner images, adv entries with
 * an articleId and image, and category blocks. Each category block has a type, an image and a list
 * of items. Every list is null when the response omits it.
 */
package com.zalvitor.zhongleyi.model.retrofit;

import java.util.List;

public class HomeInfoModel {

    private HomeBean home;

    public HomeBean getHome() {
        return home;
    }

    /**
     * The nested static classes mirror the JSON nesting, so Gson can create each one without an
     * outer instance.
     */
    public static class HomeBean {

        private List<BannerlistBean> bannerlist;
        private List<AdvBean> adv;
        private List<CategoryBean> category;

        public List<BannerlistBean> getBannerlist() {
            return bannerlist;
        }

        public List<AdvBean> getAdv() {
            return adv;
        }

        public List<CategoryBean> getCategory() {
            return category;
        }

        public static class BannerlistBean {

            private String imgurl;

            public String getImgurl() {
                return imgurl;
            }
        }

        public static class AdvBean {

            private int articleId;
            private String imgurl;

            public int getArticleId() {
                return articleId;
            }

            public String getImgurl() {
                return imgurl;
            }
        }

        public static class CategoryBean {

            /**
             * type is returned as received; nothing here interprets its values.
             */
            private int type;
            private String imgurl;
            private List<ListBean> list;

            public int getType() {
                return type;
            }

            public String getImgurl() {
                return imgurl;
            }

            public List<ListBean> getList() {
                return list;
            }

            /**
             * Innermost entries carry an id, title, subtitle and image URL.
             */
            public static class ListBean {

                private int id;
                private String title;
                private String subtitle;
                private String imgurl;

                public int getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public String getSubtitle() {
                    return subtitle;
                }

                public String getImgurl() {
                    return imgurl;
                }
            }
        }
    }
}

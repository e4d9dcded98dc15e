/*
 * Holds a list of announcements, each with a title and content text, read through getters only.
 */
package com.zalvitor.zhongleyi.ui.bean;

import java.util.List;

public class NoticeBean {

    private List<AnnouncementBean> announcement;

    public List<AnnouncementBean> getAnnouncement() {
        return announcement;
    }

    /**
     * Only the title and content of each announcement are kept.
     */
    public static class AnnouncementBean {

        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}

/*
 * Reads a message list: one SystemData per message with id, title, content, creation time, read
 * flag, picture, promotion link and expiry flag. Unlike most answers here it has no code or msg
 * field, so only data can be read. Getters only; an unset list reads null.
 */
package com.quaritix.gph.model;

import java.util.List;

/**
 * Answer of /message/getMessageDetailList for the system (1), promotion (3) and ad-installation (6) types.
 */
public class SystemMessageBean {
    private List<SystemData> data;

    public List<SystemData> getData() {
        return data;
    }

    public static class SystemData {
        /**
         * Int id of this message entry.
         */
        private int messageDetailId;
        private String title;
        private String content;
        /**
         * Text, not parsed here.
         */
        private String createTime;
        /** 0 unread, 1 read. */
        private int isRead;
        /**
         * Null when the message has no picture; check before loading.
         */
        private String picImg;
        /** Page a promotion opens. */
        private String clickUrl;
        /** 1 = the promotion has expired. */
        private int outDate;

        public int getMessageDetailId() {
            return messageDetailId;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getIsRead() {
            return isRead;
        }

        public String getPicImg() {
            return picImg;
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public int getOutDate() {
            return outDate;
        }
    }
}

package com.quaritix.gph.model;

import java.util.List;

/**
 * Answer of /message/getMessageDetailList for the comment (4) and like (5) types: who replied to or liked which published information.
 */
public class MessageDiscussBean {
    private List<DiscussData> data;

    public List<DiscussData> getData() {
        return data;
    }

    public static class DiscussData {
        private int informationId;
        private String userName;
        private String picImg;
        private String reply;
        private String replyTime;
        private String likeTime;
        /** Text of the published information. */
        private String content;
        private String categoryName;
        /** Picture of the information, "" for none. */
        private String imgsList;

        public int getInformationId() {
            return informationId;
        }

        public String getUserName() {
            return userName;
        }

        public String getPicImg() {
            return picImg;
        }

        public String getReply() {
            return reply;
        }

        public String getReplyTime() {
            return replyTime;
        }

        public String getLikeTime() {
            return likeTime;
        }

        public String getContent() {
            return content;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getImgsList() {
            return imgsList;
        }
    }
}

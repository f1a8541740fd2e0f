/*
 * Holds the reply list for one information post: code, message and one ReplyData per reply. Every
 * field has a getter and a setter, so entries can be built or edited in the app. Each reply names
 * its writer and the user it answers, and points back at its post through informationId.
 */
package com.quaritix.gph.model;

import java.util.List;

/**
 * Replies to an information post (/information/informationreply/getInformationReply).
 */
public class PubInfoReplyBean {
    private int code;
    private String msg;
    /**
     * Null until set, so an empty reply list and a missing one need separate handling.
     */
    private List<ReplyData> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<ReplyData> getData() {
        return data;
    }

    public void setData(List<ReplyData> data) {
        this.data = data;
    }

    /**
     * One reply; static, so it can be created without an outer bean.
     */
    public static class ReplyData {
        /**
         * Reply's own id, kept apart from informationId, which links the reply to the post whose
         * MyPubData has the same id.
         */
        private int informationReplyId;
        private int informationId;
        private int userId;
        /**
         * Int flag like MyPubData's isSelf; the setter stores any value.
         */
        private int isSelf;
        private String picImg;
        private String userName;
        /**
         * Null or empty when not set; callers should check before building "name replied to name"
         * text.
         */
        private String replyToUserName;
        private String content;
        /**
         * Text kept as received, with no parsing or ordering applied here.
         */
        private String replyTime;

        public int getInformationReplyId() {
            return informationReplyId;
        }

        public void setInformationReplyId(int informationReplyId) {
            this.informationReplyId = informationReplyId;
        }

        public int getInformationId() {
            return informationId;
        }

        public void setInformationId(int informationId) {
            this.informationId = informationId;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getIsSelf() {
            return isSelf;
        }

        public void setIsSelf(int isSelf) {
            this.isSelf = isSelf;
        }

        public String getPicImg() {
            return picImg;
        }

        public void setPicImg(String picImg) {
            this.picImg = picImg;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getReplyToUserName() {
            return replyToUserName;
        }

        public void setReplyToUserName(String replyToUserName) {
            this.replyToUserName = replyToUserName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getReplyTime() {
            return replyTime;
        }

        public void setReplyTime(String replyTime) {
            this.replyTime = replyTime;
        }
    }
}

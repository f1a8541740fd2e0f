/*
 * Holds one answer listing information posts: a status code, a message and a list of posts, each
 * with its author, contact details, pictures, text, place and like, comment and browse counts.
 * Every field has a getter and a setter, so the bean can be filled field by field and changed
 * after it is built. The post list is stored and returned as the same reference, so edits made
 * through getData show in the bean itself.
 */
package com.quaritix.gph.model;

import java.util.List;

/**
 * Published information posts (/information/myPublishInformation, /information/page*, /information/getInformationSearch, /information/getInformationDetail).
 */
public class MyPubInfoBean {
    private int code;
    private String msg;
    /**
     * Null until set, so code looping over the posts must handle a null list as well as an empty
     * one.
     */
    private List<MyPubData> data;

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

    public List<MyPubData> getData() {
        return data;
    }

    public void setData(List<MyPubData> data) {
        this.data = data;
    }

    /**
     * Static nested class, so a post can be created and kept without any outer bean; the outer
     * list holds one of these per post.
     */
    public static class MyPubData {
        private int informationId;
        private int userId;
        /**
         * Kept as a plain int flag; the setter takes any value with no range check.
         */
        private int isSelf;
        private String contactNumber;
        private String contacts;
        /**
         * Null until set, separate from picImg, which holds a single string.
         */
        private List<String> imageList;
        private String picImg;
        private String userName;
        /**
         * Stored as text and never parsed here, so whatever format arrives is passed on unchanged.
         */
        private String publishTime;
        private String categoryName;
        private String content;
        private String address;
        /**
         * The three counts read 0 when never set, so 0 cannot tell "none" apart from "not given".
         */
        private int likeNum;
        private int commentNum;
        private int browseNum;
        /**
         * Plain int with no range check, like isSelf.
         */
        private int likeStatus;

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

        public String getContactNumber() {
            return contactNumber;
        }

        public void setContactNumber(String contactNumber) {
            this.contactNumber = contactNumber;
        }

        public String getContacts() {
            return contacts;
        }

        public void setContacts(String contacts) {
            this.contacts = contacts;
        }

        public List<String> getImageList() {
            return imageList;
        }

        public void setImageList(List<String> imageList) {
            this.imageList = imageList;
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

        public String getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getLikeNum() {
            return likeNum;
        }

        public void setLikeNum(int likeNum) {
            this.likeNum = likeNum;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public void setCommentNum(int commentNum) {
            this.commentNum = commentNum;
        }

        public int getBrowseNum() {
            return browseNum;
        }

        public void setBrowseNum(int browseNum) {
            this.browseNum = browseNum;
        }

        public int getLikeStatus() {
            return likeStatus;
        }

        public void setLikeStatus(int likeStatus) {
            this.likeStatus = likeStatus;
        }
    }
}

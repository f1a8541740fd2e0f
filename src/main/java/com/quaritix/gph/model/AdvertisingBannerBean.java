/*
 * Carries a channel's banner answer: a code, a message and a list of entries, each holding only
 * that banner's picture strings. The class stores and returns them and does no other work.
 */
package com.quaritix.gph.model;

import java.util.List;

/**
 * Banner of a channel (/adverts/infoBannerByChannel).
 */
public class AdvertisingBannerBean {
    private int code;
    private String msg;
    private List<Data> data;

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

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {
        /**
         * A Java field that is never set stays null, so an entry without this key gives null
         * rather than an empty list.
         */
        private List<String> picImgArray;

        public List<String> getPicImgArray() {
            return picImgArray;
        }

        public void setPicImgArray(List<String> picImgArray) {
            this.picImgArray = picImgArray;
        }
    }
}

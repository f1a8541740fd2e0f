/*
 * Holds the new-media advertising answer: a code, a message and a list of entries. Each entry has
 * its id, picture, promotion channel, charging mode and ad type values. The getters and setters
 * pass values through unchanged, so text is returned exactly as stored.
 */
package com.quaritix.gph.model;

import java.util.List;

/**
 * New-media advertising entries (/publishnew/getAll).
 */
public class AdvertisingNewBean {
    private int code;
    private String msg;
    /**
     * Null until the answer or setData fills it; an empty result and a missing key are different
     * cases.
     */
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
         * An int, so an entry without this key reads as 0 rather than null.
         */
        private int publishNewId;
        private String img;
        private String promotionChannel;
        private String chargingMode;
        /**
         * Holds several type labels per entry; it is null, not an empty list, when never set.
         */
        private List<String> newAdTypeValue;

        public int getPublishNewId() {
            return publishNewId;
        }

        public void setPublishNewId(int publishNewId) {
            this.publishNewId = publishNewId;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getPromotionChannel() {
            return promotionChannel;
        }

        public void setPromotionChannel(String promotionChannel) {
            this.promotionChannel = promotionChannel;
        }

        public String getChargingMode() {
            return chargingMode;
        }

        public void setChargingMode(String chargingMode) {
            this.chargingMode = chargingMode;
        }

        public List<String> getNewAdTypeValue() {
            return newAdTypeValue;
        }

        public void setNewAdTypeValue(List<String> newAdTypeValue) {
            this.newAdTypeValue = newAdTypeValue;
        }
    }
}

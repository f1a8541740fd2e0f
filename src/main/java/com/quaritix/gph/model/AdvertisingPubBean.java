/*
 * Holds the list answer of the advertising board that two requests share: a code, a message and
 * entries that mix traditional and new-media ads. Each entry keeps the fields of both kinds side
 * by side. The location, media type and media form sit next to the promotion channel, charging
 * mode and ad type values. Fields that don't apply to an entry's kind are simply left at their
 * defaults. The setters and getters only store and return values.
 */
package com.quaritix.gph.model;

import java.util.List;

/**
 * Advertising board entries, traditional (type 0) and new media (/publish/list, /publish/getInformationSearch).
 */
public class AdvertisingPubBean {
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
         * Id of the ad; because the field is an int, a missing key reads as 0.
         */
        private int adId;
        /**
         * Defaults to 0 when the answer omits it, the same value that marks a traditional ad, so
         * an entry without a type reads as traditional.
         */
        private int type;
        private String img;
        private String title;
        /**
         * Province, city, area and address are separate strings. Joining them for display happens
         * outside this class, and any of them may be null.
         */
        private String province;
        private String city;
        private String area;
        private String address;
        /**
         * Media type and media form are kept as text values, not numeric ids.
         */
        private String mediaTypeVal;
        private String mediaFormVal;
        private String promotionChannel;
        private String chargingMode;
        /**
         * Null rather than empty when the key is absent, like the other list fields here.
         */
        private List<String> newAdTypeValue;

        public int getAdId() {
            return adId;
        }

        public void setAdId(int adId) {
            this.adId = adId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getMediaTypeVal() {
            return mediaTypeVal;
        }

        public void setMediaTypeVal(String mediaTypeVal) {
            this.mediaTypeVal = mediaTypeVal;
        }

        public String getMediaFormVal() {
            return mediaFormVal;
        }

        public void setMediaFormVal(String mediaFormVal) {
            this.mediaFormVal = mediaFormVal;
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

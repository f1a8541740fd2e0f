/*
 * Holds one store home page response as plain mutable data: a top-level code and msg, plus a
 * nested StoreHomeData. That payload carries one StoreAdmart record, an attention_status value, a
 * list of GoodData entries and a list of GoodDataImage entries. None of the classes has logic
 * beyond getters and setters, so nothing validates or links the values, and a caller reads
 * getData() and walks the nested objects itself. A field that is never set keeps the Java default:
 * 0 for int and double fields, and null for String, Integer, List and object fields.
 */
package com.quaritix.gph.home.bean;

import java.util.List;

public class StoreHomePageBean {
    /**
     * Status value of the response. As an int it reads 0 when never set, so a caller cannot tell
     * an explicit 0 from a missing one.
     */
    private int code;
    private String msg;
    /**
     * Payload of the response. It is null until setData is called, so callers must check it before
     * reading the nested lists.
     */
    private StoreHomeData data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public StoreHomeData getData() {
        return data;
    }

    public void setData(StoreHomeData data) {
        this.data = data;
    }


    /**
     * Groups the store record with its goods and images. Each list may be null or empty, and the
     * code keeps no relation between the sizes or orders of the lists.
     */
    public static class StoreHomeData {

        private StoreAdmart admart;
        /**
         * The underscore is part of the field name and of both accessor names, getAttention_status
         * and setAttention_status, so any lookup by property name must use this exact spelling.
         */
        private int attention_status;
        private List<GoodData> good;
        private List<GoodDataImage> image;

        public List<GoodDataImage> getImage() {
            return image;
        }

        public void setImage(List<GoodDataImage> image) {
            this.image = image;
        }

        public int getAttention_status() {
            return attention_status;
        }

        public void setAttention_status(int attention_status) {
            this.attention_status = attention_status;
        }

        public StoreAdmart getAdmart() {
            return admart;
        }

        public void setAdmart(StoreAdmart admart) {
            this.admart = admart;
        }

        public List<GoodData> getGood() {
            return good;
        }

        public void setGood(List<GoodData> good) {
            this.good = good;
        }

        /**
         * Flat record of store-level values. Its int fields read 0 and its String fields read null
         * when left unset.
         */
        public static class StoreAdmart {
            private int star;
            private int martId;
            private int self;
            private int type;
            private int status;
            private int attentionNum;
            private String keyword;
            private String background;
            private String log;
            private String martName;
            private String businessScope;
            private String contact;
            /**
             * Held as a String rather than a number, so any arithmetic or comparison on it needs
             * an explicit parse, and that parse can fail on non-numeric text.
             */
            private String admartGoodCount;

            public int getStar() {
                return star;
            }

            public void setStar(int star) {
                this.star = star;
            }

            public int getMartId() {
                return martId;
            }

            public void setMartId(int martId) {
                this.martId = martId;
            }

            public int getSelf() {
                return self;
            }

            public void setSelf(int self) {
                this.self = self;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getAttentionNum() {
                return attentionNum;
            }

            public void setAttentionNum(int attentionNum) {
                this.attentionNum = attentionNum;
            }

            public String getKeyword() {
                return keyword;
            }

            public void setKeyword(String keyword) {
                this.keyword = keyword;
            }

            public String getBackground() {
                return background;
            }

            public void setBackground(String background) {
                this.background = background;
            }

            public String getLog() {
                return log;
            }

            public void setLog(String log) {
                this.log = log;
            }

            public String getMartName() {
                return martName;
            }

            public void setMartName(String martName) {
                this.martName = martName;
            }

            public String getBusinessScope() {
                return businessScope;
            }

            public void setBusinessScope(String businessScope) {
                this.businessScope = businessScope;
            }

            public String getContact() {
                return contact;
            }

            public void setContact(String contact) {
                this.contact = contact;
            }

            public String getAdmartGoodCount() {
                return admartGoodCount;
            }

            public void setAdmartGoodCount(String admartGoodCount) {
                this.admartGoodCount = admartGoodCount;
            }
        }

        /**
         * One goods entry. It repeats several names from StoreAdmart (star, log, contact, self),
         * but the two classes share no code and nothing keeps their values in step.
         */
        public static class GoodData {

            private String goodId;
            private String goodName;
            private String introduce;
            /**
             * Prices are doubles, and nothing checks that minPrice is at most maxPrice. Both read
             * 0.0 when unset.
             */
            private double minPrice;
            private double maxPrice;
            private String picImg;
            /**
             * These Integer fields can be null, unlike the int fields in StoreAdmart. Unboxing one
             * that was never set throws NullPointerException; for example, getSelf() == 1 throws
             * when self is null.
             */
            private Integer self;
            private Integer salesVolume;
            private Integer stocks;
            private String admartId;
            private Integer freeShipping;
            private Integer admartStatus;
            private Integer isAdmartStatus;
            private String units;
            private String admartName;
            private String log;
            private String contact;
            private String city;
            /**
             * A primitive int, so star reads 0 when unset, while the Integer fields above read
             * null.
             */
            private int star;

            public int getStar() {
                return star;
            }

            public void setStar(int star) {
                this.star = star;
            }

            public String getGoodName() {
                return goodName;
            }

            public void setGoodName(String goodName) {
                this.goodName = goodName;
            }

            public String getIntroduce() {
                return introduce;
            }

            public void setIntroduce(String introduce) {
                this.introduce = introduce;
            }

            public double getMinPrice() {
                return minPrice;
            }

            public void setMinPrice(double minPrice) {
                this.minPrice = minPrice;
            }

            public double getMaxPrice() {
                return maxPrice;
            }

            public void setMaxPrice(double maxPrice) {
                this.maxPrice = maxPrice;
            }

            public String getPicImg() {
                return picImg;
            }

            public void setPicImg(String picImg) {
                this.picImg = picImg;
            }

            public Integer getSelf() {
                return self;
            }

            public void setSelf(Integer self) {
                this.self = self;
            }

            public Integer getSalesVolume() {
                return salesVolume;
            }

            public void setSalesVolume(Integer salesVolume) {
                this.salesVolume = salesVolume;
            }

            public Integer getStocks() {
                return stocks;
            }

            public void setStocks(Integer stocks) {
                this.stocks = stocks;
            }

            public String getGoodId() {
                return goodId;
            }

            public void setGoodId(String goodId) {
                this.goodId = goodId;
            }

            public String getAdmartId() {
                return admartId;
            }

            public void setAdmartId(String admartId) {
                this.admartId = admartId;
            }

            public Integer getFreeShipping() {
                return freeShipping;
            }

            public void setFreeShipping(Integer freeShipping) {
                this.freeShipping = freeShipping;
            }

            public Integer getAdmartStatus() {
                return admartStatus;
            }

            public void setAdmartStatus(Integer admartStatus) {
                this.admartStatus = admartStatus;
            }

            public Integer getIsAdmartStatus() {
                return isAdmartStatus;
            }

            public void setIsAdmartStatus(Integer isAdmartStatus) {
                this.isAdmartStatus = isAdmartStatus;
            }

            public String getUnits() {
                return units;
            }

            public void setUnits(String units) {
                this.units = units;
            }

            public String getAdmartName() {
                return admartName;
            }

            public void setAdmartName(String admartName) {
                this.admartName = admartName;
            }

            public String getLog() {
                return log;
            }

            public void setLog(String log) {
                this.log = log;
            }

            public String getContact() {
                return contact;
            }

            public void setContact(String contact) {
                this.contact = contact;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }
        }

        /**
         * Pairs a picture string with a mart id. Here martId is an Integer and can be null, unlike
         * the int martId in StoreAdmart.
         */
        public static class GoodDataImage {

            private Integer martId;
            private String picImg;

            public Integer getMartId() {
                return martId;
            }

            public void setMartId(Integer martId) {
                this.martId = martId;
            }

            public String getPicImg() {
                return picImg;
            }

            public void setPicImg(String picImg) {
                this.picImg = picImg;
            }
        }

    }
}

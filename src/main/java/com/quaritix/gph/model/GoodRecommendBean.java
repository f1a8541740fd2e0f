/*
 * Holds a response with a numeric code, a message and a list of Data item records. Every field is
 * public and also has a getter and setter, so direct field access and the accessors read and write
 * the same storage. Data objects are built through their eleven-argument constructor, which fills
 * only the item fields it takes; the other Data fields have no accessors and keep their defaults
 * unless assigned directly.
 */
package com.quaritix.gph.model;

import java.util.List;

public class GoodRecommendBean {
    /**
     * Starts as the four-character string "null", not a null reference, so a null check on
     * getMsg() fails until setMsg stores null.
     */
    public String msg = "null";
    public int code;
    public List<Data> data;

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

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Static nested class, so it needs no GoodRecommendBean instance to be created; because it
     * declares a constructor, Java adds no no-argument one.
     */
    public static class Data {
        public String goodName;
        public String picImg;
        public double minPrice;
        public String goodId;
        public int self;
        public String salesVolume;
        public String city;
        public int isFree;
        public int isNew;
        public double freeMinPrice;
        public int star;
        /**
         * Neither the constructor nor any accessor touches admartId or the fields below it through
         * videoUrl, so they read null or 0 unless written through the public field.
         */
        public String admartId;
        public int commentNum;
        public String coverImg;
        public String forwardNum;
        public String likeNum;
        public int likeStatus;
        public String shortVideoId;
        public int showType;
        public String title;
        public String userHeadImg;
        public String userId;
        public String userName;
        public String videoUrl;
        /**
         * Arguments are positional and ordered differently from the field declarations: goodId and
         * self come before minPrice, and star comes before isFree and isNew. For example new
         * Data(n, img, id, 1, 9.9, "12", c, 5, 0, 1, 8.8) stores self 1, minPrice 9.9, star 5,
         * isFree 0, isNew 1 and freeMinPrice 8.8; swapped int arguments still compile.
         */
        public Data(String goodName, String picImg, String goodId, int self, double minPrice, String salesVolume, String city,int star,int isFree,int isNew,double freeMinPrice) {
            this.goodName = goodName;
            this.picImg = picImg;
            this.goodId = goodId;
            this.self = self;
            this.minPrice = minPrice;
            this.salesVolume = salesVolume;
            this.city = city;
            this.star = star;
            this.isFree = isFree;
            this.isNew = isNew;
            this.freeMinPrice=freeMinPrice;
        }

        public double getFreeMinPrice() {
            return freeMinPrice;
        }

        public void setFreeMinPrice(double freeMinPrice) {
            this.freeMinPrice = freeMinPrice;
        }

        public int getIsFree() {
            return isFree;
        }

        public void setIsFree(int isFree) {
            this.isFree = isFree;
        }

        public int getIsNew() {
            return isNew;
        }

        public void setIsNew(int isNew) {
            this.isNew = isNew;
        }

        public int getStar() {
            return star;
        }

        public void setStar(int star) {
            this.star = star;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getSalesVolume() {
            return salesVolume;
        }

        public void setSalesVolume(String salesVolume) {
            this.salesVolume = salesVolume;
        }

        public String getGoodId() {
            return goodId;
        }

        public void setGoodId(String goodId) {
            this.goodId = goodId;
        }

        public int getSelf() {
            return self;
        }

        public void setSelf(int self) {
            this.self = self;
        }

        public String getGoodName() {
            return goodName;
        }

        public void setGoodName(String goodName) {
            this.goodName = goodName;
        }

        public String getPicImg() {
            return picImg;
        }

        public void setPicImg(String picImg) {
            this.picImg = picImg;
        }

        public double getMinPrice() {
            return minPrice;
        }

        public void setMinPrice(double minPrice) {
            this.minPrice = minPrice;
        }
    }


}

/*
 * Holds a code, a message and a list of product records as public fields with no accessors; msg
 * has no default here, so it is null until assigned.
 */
package com.quaritix.gph.model;

import java.util.List;

public class ProductBean {
    public int code;
    public String msg;
    public List<Data> data;
    public static class Data{
        public String shortVideoId;
        public String userHeadImg;
        public String videoUrl;
        public String title;
        public String userName;
        public String likeNum;
        /**
         * showType, salesVolume and freeMinPrice are String, int and String here, where
         * GoodRecommendBean.Data uses int, String and double for the same names.
         */
        public String showType;
        public String coverImg;
        public String userId;
        public String admartId;
        public String admartName;
        public String goodId;
        public String goodName;
        public String picImg;
        public double minPrice;
        public int salesVolume;
        public String city;
        public int star;
        public int self;
        public String publishId;
        public String publishNewId;
        public int isFree;
        public int isNew;
        public String freeMinPrice;
    }
}

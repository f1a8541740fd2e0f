package com.quaritix.gph.model;

import java.util.ArrayList;

/**
 * Answer of /gooduser/query with isCollect=1: code, msg and data.good, the goods the user collected.
 */
public class CollectionGoodBean {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /** An ArrayList, because the screen casts it to one. */
        private ArrayList<Good> good;

        public ArrayList<Good> getGood() {
            return good;
        }
    }

    /** One collected good. */
    public static class Good {
        private String goodId;
        private String goodName;
        private String picImg;
        private double minPrice;
        /** 0 means the good is no longer offered. */
        private int activate;
        /** 0 means the good is off the shelf. */
        private int showInShelve;
        /** Non-zero when the good is a traditional ad item. */
        private int publishId;
        /** Non-zero when the good is a new ad item. */
        private int publishNewId;

        public String getGoodId() {
            return goodId;
        }

        public String getGoodName() {
            return goodName;
        }

        public String getPicImg() {
            return picImg;
        }

        public double getMinPrice() {
            return minPrice;
        }

        public int getActivate() {
            return activate;
        }

        public int getShowInShelve() {
            return showInShelve;
        }

        public int getPublishId() {
            return publishId;
        }

        public int getPublishNewId() {
            return publishNewId;
        }
    }
}

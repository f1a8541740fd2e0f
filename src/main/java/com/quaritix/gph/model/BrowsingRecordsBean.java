package com.quaritix.gph.model;

import java.util.List;

/**
 * Answer of /goodbrowsehistory/query: code, msg and data, the viewed goods grouped by the day they
 * were viewed.
 */
public class BrowsingRecordsBean {
    private int code;
    private String msg;
    private List<Data> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Data> getData() {
        return data;
    }

    /** One day of the history and the goods viewed on it. */
    public static class Data {
        private String day;
        private List<Good> goodList;

        public String getDay() {
            return day;
        }

        public List<Good> getGoodList() {
            return goodList;
        }
    }

    /** One viewed good. */
    public static class Good {
        private String goodId;
        private String goodName;
        private String picImg;
        private double minPrice;
        /** 0 means the good is no longer offered. */
        private int activate;
        /** 0 means the good is off the shelf. */
        private int showInShelve;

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
    }
}

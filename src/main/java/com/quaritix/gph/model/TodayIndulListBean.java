/*
 * Reads one activity answer: code, message and one Data per good with id, name, picture, two
 * prices, stock and share left. Getters only; unset numbers read 0 and an unset list reads null.
 */
package com.quaritix.gph.model;

import java.util.List;

/**
 * /activity/getCategorys: today's picks, each with its activity price, original price, stock left
 * and the share of stock left (surplusGood, 0 to 1).
 */
public class TodayIndulListBean {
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

    public static class Data {
        private String goodId;
        private String goodName;
        private String picImg;
        /**
         * One of two prices kept side by side with minPrice; both are doubles.
         */
        private double realPrice;
        private double minPrice;
        /**
         * Whole count, while surplusGood is a fraction.
         */
        private int stocks;
        /**
         * To fill a bar out of 100, multiply by 100, so 0.35 gives 35.
         */
        private double surplusGood;

        public String getGoodId() {
            return goodId;
        }

        public String getGoodName() {
            return goodName;
        }

        public String getPicImg() {
            return picImg;
        }

        public double getRealPrice() {
            return realPrice;
        }

        public double getMinPrice() {
            return minPrice;
        }

        public int getStocks() {
            return stocks;
        }

        public double getSurplusGood() {
            return surplusGood;
        }
    }
}

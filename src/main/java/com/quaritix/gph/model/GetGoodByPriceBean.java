/*
 * Holds the price answer for one spec combination, with getters only. The spec price id, price and
 * free price are read beside the stock, isFree and isNew ints.
 */
package com.quaritix.gph.model;

/**
 * Answer of /goodspecprice/getPriceBySpec: price and stock of one chosen spec combination.
 */
public class GetGoodByPriceBean {
    private int code;
    private String msg;
    private GetGoodPrice data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public GetGoodPrice getData() {
        return data;
    }

    public static class GetGoodPrice {
        private String goodSpecPriceId;
        /**
         * Stored as doubles, so an amount such as 19.9 may not be exact in binary; format it
         * before showing it.
         */
        private double price;
        private double goodFreePrice;
        /**
         * Stock as a whole count; 0 when the key is absent.
         */
        private int stocks;
        private int isFree;
        private int isNew;

        public String getGoodSpecPriceId() {
            return goodSpecPriceId;
        }

        public double getPrice() {
            return price;
        }

        public double getGoodFreePrice() {
            return goodFreePrice;
        }

        public int getStocks() {
            return stocks;
        }

        public int getIsFree() {
            return isFree;
        }

        public int getIsNew() {
            return isNew;
        }
    }
}

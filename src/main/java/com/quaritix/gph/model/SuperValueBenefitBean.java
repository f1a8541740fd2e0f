/*
 * Reads a goods search answer: code, message and data holding a good list with name, picture, id,
 * an int self flag and lowest price. Good is a sibling of Data rather than nested inside it, so it
 * is named SuperValueBenefitBean.Good. Good also has a full constructor, so app code can build
 * entries by hand.
 */
package com.quaritix.gph.model;

import java.util.List;

/**
 * Answer of /good/getGoodSearch as the enterprise-service screens read it: data {good: [...]}.
 */
public class SuperValueBenefitBean {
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
        private List<Good> good;

        public List<Good> getGood() {
            return good;
        }
    }

    /**
     * Top-level nested class, not inside Data, though Data's list holds it.
     */
    public static class Good {
        private String goodName;
        private String picImg;
        private String goodId;
        private int self;
        private double minPrice;

        /**
         * Takes all five fields in this order; swapping goodName and picImg compiles, since both
         * are String.
         */
        public Good(String goodName, String picImg, String goodId, int self, double minPrice) {
            this.goodName = goodName;
            this.picImg = picImg;
            this.goodId = goodId;
            this.self = self;
            this.minPrice = minPrice;
        }

        public String getGoodName() {
            return goodName;
        }

        public String getPicImg() {
            return picImg;
        }

        public String getGoodId() {
            return goodId;
        }

        public int getSelf() {
            return self;
        }

        public double getMinPrice() {
            return minPrice;
        }
    }
}

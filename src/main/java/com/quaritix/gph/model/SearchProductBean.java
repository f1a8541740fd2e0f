/*
 * Reads a goods search answer: code, message and a Data wrapper whose good list holds one Good per
 * result. Each Good carries id, name, picture, lowest price, city, sales count and four int flags.
 * All fields have getters only; an unset list reads null and unset ints read 0.
 */
package com.quaritix.gph.model;

import java.util.List;

/**
 * Answer of /good/getGoodSearch: the goods found for a keyword, a category or a shop.
 */
public class SearchProductBean {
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

    /**
     * An extra level: results sit at data.good, so callers go through getData() and then
     * getGood(), and either step can give null.
     */
    public static class Data {
        private List<Good> good;

        public List<Good> getGood() {
            return good;
        }

        /**
         * Nested inside Data, unlike SuperValueBenefitBean, where Good sits beside Data.
         */
        public static class Good {
            private String goodId;
            private String goodName;
            private String picImg;
            /**
             * Double, so it carries binary rounding like the other price fields.
             */
            private double minPrice;
            private String city;
            /**
             * Int count that reads 0 when unset.
             */
            private int salesVolume;
            /** 1 = free shipping. */
            private int isFree;
            /** 1 = new. */
            private int isNew;
            /** 1 = the shop's own (self-run) goods. */
            private int self;
            /** Shop rating, 0 = none. */
            private int star;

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

            public String getCity() {
                return city;
            }

            public int getSalesVolume() {
                return salesVolume;
            }

            public int getIsFree() {
                return isFree;
            }

            public int getIsNew() {
                return isNew;
            }

            public int getSelf() {
                return self;
            }

            public int getStar() {
                return star;
            }
        }
    }
}

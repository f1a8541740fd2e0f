/*
 * Reads one new-goods answer: code, message and the goods list, each good with id, name, picture,
 * lowest price and city. Neither class has setters or a constructor with parameters, so no shown
 * code sets their fields, and an unset list reads null.
 */
package com.quaritix.gph.model;

import java.util.List;

/**
 * /newDiscovery/activityimage/getNewGoods: the new goods, listed under "goods".
 */
public class NewRecommendBean {
    private int code;
    private String msg;
    private List<Good> goods;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Good> getGoods() {
        return goods;
    }

    public static class Good {
        private String goodId;
        private String goodName;
        private String picImg;
        /**
         * A double, so prices such as 0.1 carry binary rounding and need formatting before
         * display.
         */
        private double minPrice;
        private String city;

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
    }
}

package com.quaritix.gph.model;

/**
 * A recommended good as shown in the product pager grid: picture, name, price and good id.
 */
public class ProDetBean {

    public static class Data {
        private String imgUrl;
        private String imgName;
        private double money;
        private String id;

        public Data(String imgUrl, String imgName, double money, String id) {
            this.imgUrl = imgUrl;
            this.imgName = imgName;
            this.money = money;
            this.id = id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getImgName() {
            return imgName;
        }

        public double getMoney() {
            return money;
        }

        public String getId() {
            return id;
        }
    }
}

package com.quaritix.gph.model;

/**
 * One good of a store's goods pager: its picture, name and price text.
 */
public class StoreShowBean {

    public static class Data {
        private String imgUrl;
        private String imgName;
        private String money;

        public Data(String imgUrl, String imgName, String money) {
            this.imgUrl = imgUrl;
            this.imgName = imgName;
            this.money = money;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getImgName() {
            return imgName;
        }

        public String getMoney() {
            return money;
        }
    }
}

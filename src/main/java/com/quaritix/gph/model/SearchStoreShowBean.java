package com.quaritix.gph.model;

/**
 * A shop's goods as the search and shop lists page them (three to a page): picture, name, price, id.
 */
public class SearchStoreShowBean {

    public static class Data {
        private String imgUrl;
        private String name;
        private String money;
        private String id;

        public Data(String imgUrl, String name, String money, String id) {
            this.imgUrl = imgUrl;
            this.name = name;
            this.money = money;
            this.id = id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getMoney() {
            return money;
        }

        public String getId() {
            return id;
        }
    }
}

/*
 * Holds a search result as a three-level tree of plain mutable objects: an outer envelope with a
 * numeric code, a message and a list of SearchStoreData entries, each of which carries its own
 * list of GoodList items. No method computes anything. Every getter returns its field as stored
 * and every setter overwrites it, so a caller reads back exactly what was last written. The
 * setters neither validate nor copy lists, so the outer bean, its entries and their goods lists
 * share references with whoever filled them.
 */
package com.quaritix.gph.model;

import java.util.List;

public class SearchStoreBean {
    /**
     * Defaults to 0 when never set, so reading the field alone cannot tell an unset bean from one
     * explicitly given 0.
     */
    private int code;
    /**
     * Starts as the four-character text "null", not a null reference, so msg == null is false for
     * a fresh bean until setMsg(null) is called.
     */
    private String msg = "null";
    /**
     * Stays null until setData is called, so iterating getData() on an unset bean throws
     * NullPointerException instead of running an empty loop.
     */
    private List<SearchStoreData> data;

    public int getCode() {
        return code;
    }
    public void setCode(int code) {
        this.code = code;
    }
    public String getMsg() {
        return msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }
    /**
     * Returns the stored list itself, so adding or removing elements through the result also
     * changes this bean's contents.
     */
    public List<SearchStoreData> getData() {
        return data;
    }
    public void setData(List<SearchStoreData> data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an outer instance, as in new
     * SearchStoreBean.SearchStoreData(). Each element of the outer data list is one of these.
     */
    public static class SearchStoreData {
        private String martName;
        private String background;
        private int totalSales;
        private int attentionNum;
        /**
         * martId is a String here, while StoreHomePageBean.StoreAdmart keeps martId as an int, so
         * moving a value between the two needs a parse or toString.
         */
        private String martId;
        /**
         * self, type and status are plain ints with no range check. Each reads 0 until it is set.
         */
        private int self;
        private int type;
        private int status;
        private String city;
        private String log;
        /**
         * An int here but a String in StoreHomePageBean.StoreAdmart.admartGoodCount.
         */
        private int admartGoodCount;
        /**
         * Null until setGoodList is called. Like getData, its getter hands back the stored list
         * reference rather than a copy.
         */
        private List<GoodList> goodList;

        public String getCity() {
            return city;
        }
        public void setCity(String city) {
            this.city = city;
        }
        public String getLog() {
            return log;
        }

        public void setLog(String log) {
            this.log = log;
        }

        public String getMartName() {
            return martName;
        }

        public void setMartName(String martName) {
            this.martName = martName;
        }

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public int getTotalSales() {
            return totalSales;
        }

        public void setTotalSales(int totalSales) {
            this.totalSales = totalSales;
        }

        public int getAttentionNum() {
            return attentionNum;
        }

        public void setAttentionNum(int attentionNum) {
            this.attentionNum = attentionNum;
        }

        public String getMartId() {
            return martId;
        }

        public void setMartId(String martId) {
            this.martId = martId;
        }

        public int getSelf() {
            return self;
        }

        public void setSelf(int self) {
            this.self = self;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getAdmartGoodCount() {
            return admartGoodCount;
        }

        public void setAdmartGoodCount(int admartGoodCount) {
            this.admartGoodCount = admartGoodCount;
        }

        public List<GoodList> getGoodList() {
            return goodList;
        }

        public void setGoodList(List<GoodList> goodList) {
            this.goodList = goodList;
        }

        /**
         * Static nested inside SearchStoreData, so new SearchStoreBean.SearchStoreData.GoodList()
         * works without either enclosing instance.
         */
        public static class GoodList{
            private String goodName;
            private String introduce;
            /**
             * Prices are Strings here, unlike the double minPrice and maxPrice in
             * StoreHomePageBean.GoodData, so arithmetic needs parsing first. Compared as text they
             * order wrongly: "10".compareTo("9") is negative because '1' sorts before '9'.
             */
            private String minPrice;
            private String maxPrice;
            private String picImg;
            private String units;
            /**
             * goodId is a String but admartId below is an int, so the two ids in one item are not
             * the same type.
             */
            private String goodId;
            private String log;
            private String admartName;
            /**
             * self, salesVolume, stocks and the flags below are primitive ints, so unlike the
             * Integer fields of StoreHomePageBean.GoodData they never read as null. An unset one
             * reads 0.
             */
            private int self;
            private int salesVolume;
            private int stocks;
            /**
             * An int here, while StoreHomePageBean.GoodData.admartId is a String.
             */
            private int admartId;
            private int showInShelve;
            private int activate;
            private int freeShipping;
            private String contact;
            private int admartStatus;

            public String getGoodName() {
                return goodName;
            }

            public void setGoodName(String goodName) {
                this.goodName = goodName;
            }

            public String getIntroduce() {
                return introduce;
            }

            public void setIntroduce(String introduce) {
                this.introduce = introduce;
            }

            public String getMinPrice() {
                return minPrice;
            }

            public void setMinPrice(String minPrice) {
                this.minPrice = minPrice;
            }

            public String getMaxPrice() {
                return maxPrice;
            }

            public void setMaxPrice(String maxPrice) {
                this.maxPrice = maxPrice;
            }

            public String getPicImg() {
                return picImg;
            }

            public void setPicImg(String picImg) {
                this.picImg = picImg;
            }

            public String getUnits() {
                return units;
            }

            public void setUnits(String units) {
                this.units = units;
            }

            public String getAdmartName() {
                return admartName;
            }

            public void setAdmartName(String admartName) {
                this.admartName = admartName;
            }

            public String getLog() {
                return log;
            }

            public void setLog(String log) {
                this.log = log;
            }

            public String getGoodId() {
                return goodId;
            }

            public void setGoodId(String goodId) {
                this.goodId = goodId;
            }

            public int getSelf() {
                return self;
            }

            public void setSelf(int self) {
                this.self = self;
            }

            public int getSalesVolume() {
                return salesVolume;
            }

            public void setSalesVolume(int salesVolume) {
                this.salesVolume = salesVolume;
            }

            public int getStocks() {
                return stocks;
            }

            public void setStocks(int stocks) {
                this.stocks = stocks;
            }

            public int getAdmartId() {
                return admartId;
            }

            public void setAdmartId(int admartId) {
                this.admartId = admartId;
            }

            public int getShowInShelve() {
                return showInShelve;
            }

            public void setShowInShelve(int showInShelve) {
                this.showInShelve = showInShelve;
            }

            public int getActivate() {
                return activate;
            }

            public void setActivate(int activate) {
                this.activate = activate;
            }

            public int getFreeShipping() {
                return freeShipping;
            }

            public void setFreeShipping(int freeShipping) {
                this.freeShipping = freeShipping;
            }

            public String getContact() {
                return contact;
            }

            public void setContact(String contact) {
                this.contact = contact;
            }

            public int getAdmartStatus() {
                return admartStatus;
            }

            public void setAdmartStatus(int admartStatus) {
                this.admartStatus = admartStatus;
            }
        }
    }
}

/*
 * Holds a product detail response as a numeric code, a message and one Data record. Data groups a
 * Good with the product's fields, a list of Goodspec entries that each hold a spec name and a list
 * of Maplist values, a list of Image entries, plus a count, a coupon status string and a
 * collect_status int. Maplist adds two booleans, isSelect and isCanSelect, that carry per-value
 * selection state beside its id and text. Every nested type is a non-static inner class, so each
 * instance is created through and tied to an instance of its enclosing class.
 */
package com.quaritix.gph.model;

import java.util.List;

public class ProductDetailBean {

    /**
     * Starts as the four-character string "null", not a null reference, so a null check on
     * getMsg() fails until setMsg stores null.
     */
    private String msg = "null";
    private int code;
    private Data data;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    /**
     * Inner class: creating one needs a ProductDetailBean, as in bean.new Data(); Good, Goodspec
     * and Image in turn need a Data, and Maplist needs a Goodspec.
     */
    public class Data {

        /**
         * Null until setGood is called; getGood returns the stored object, so callers must check
         * it before reading product fields.
         */
        private Good good;

        private List<Goodspec> goodSpec;
        private List<Image> image;
        private int admartGoodCount;
        /**
         * Kept as a String while collect_status is an int; no conversion happens here.
         */
        private String couponGetStatus;
        /**
         * Underscore name with matching accessor names getCollect_status and setCollect_status,
         * unlike the camel-case fields around it.
         */
        private int collect_status;

        public int getCollect_status() {
            return collect_status;
        }

        public void setCollect_status(int collect_status) {
            this.collect_status = collect_status;
        }

        public int getAdmartGoodCount() {
            return admartGoodCount;
        }

        public void setAdmartGoodCount(int admartGoodCount) {
            this.admartGoodCount = admartGoodCount;
        }

        public void setImage(List<Image> image) {
            this.image = image;
        }

        public List<Image> getImage() {
            return image;
        }

        public List<Goodspec> getGoodSpec() {
            return goodSpec;
        }

        public void setGoodSpec(List<Goodspec> goodSpec) {
            this.goodSpec = goodSpec;
        }

        public void setGood(Good good) {
            this.good = good;
        }

        public Good getGood() {
            return good;
        }

        public String getCouponGetStatus() {
            return couponGetStatus;
        }

        public void setCouponGetStatus(String couponGetStatus) {
            this.couponGetStatus = couponGetStatus;
        }

        /**
         * Single product record; prices are doubles while salesVolume, stocks and the integration
         * bounds are ints, and the time and discount fields are strings.
         */
        public class Good {
            private int freeShipping;
            /**
             * minIntegration and maxIntegration are stored independently; nothing here keeps
             * minIntegration at or below maxIntegration.
             */
            private int minIntegration;
            /**
             * minPrice and maxPrice, like freeMinPrice and freeMaxPrice, are separate values; no
             * setter enforces min <= max, so a range built from them is only as ordered as the
             * stored data.
             */
            private double minPrice;
            private String contact;
            private int activate;
            private String goodId;
            private int maxIntegration;
            private int self;
            /**
             * stocks is an int with no lower-bound check; a negative value passed to setStocks is
             * stored as is.
             */
            private int stocks;
            private String admartId;
            private String admartName;
            private String introduce;
            private String log;
            private int salesVolume;
            private double maxPrice;
            private String goodName;
            private String units;
            private int showInShelve;
            private String picImg;
            private int star;
            private double freeMinPrice;
            private double freeMaxPrice;
            private int isFree;
            /**
             * Start and end times are raw strings; nothing here parses them or compares them with
             * proceedStatus.
             */
            private String effectStartTime;
            private String effectEndTime;
            private int proceedStatus;
            /**
             * discount is a String, not a number, so any arithmetic on it needs parsing by the
             * caller.
             */
            private String discount;

            public String getDiscount() {
                return discount;
            }

            public void setDiscount(String discount) {
                this.discount = discount;
            }
            public int getProceedStatus() {
                return proceedStatus;
            }

            public void setProceedStatus(int proceedStatus) {
                this.proceedStatus = proceedStatus;
            }

            public String getEffectStartTime() {
                return effectStartTime;
            }

            public void setEffectStartTime(String effectStartTime) {
                this.effectStartTime = effectStartTime;
            }

            public String getEffectEndTime() {
                return effectEndTime;
            }

            public void setEffectEndTime(String effectEndTime) {
                this.effectEndTime = effectEndTime;
            }

            public int getIsFree() {
                return isFree;
            }

            public void setIsFree(int isFree) {
                this.isFree = isFree;
            }

            public double getFreeMaxPrice() {
                return freeMaxPrice;
            }

            public void setFreeMaxPrice(double freeMaxPrice) {
                this.freeMaxPrice = freeMaxPrice;
            }

            public double getFreeMinPrice() {
                return freeMinPrice;
            }

            public void setFreeMinPrice(double freeMinPrice) {
                this.freeMinPrice = freeMinPrice;
            }

            public int getStar() {
                return star;
            }

            public void setStar(int star) {
                this.star = star;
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

            public String getContact() {
                return contact;
            }

            public void setContact(String contact) {
                this.contact = contact;
            }

            public int getFreeShipping() {
                return freeShipping;
            }

            public void setFreeShipping(int freeShipping) {
                this.freeShipping = freeShipping;
            }

            public String getIntroduce() {
                return introduce;
            }

            public void setIntroduce(String introduce) {
                this.introduce = introduce;
            }

            public String getAdmartId() {
                return admartId;
            }

            public void setAdmartId(String admartId) {
                this.admartId = admartId;
            }

            public String getAdmartName() {
                return admartName;
            }

            public void setAdmartName(String admartName) {
                this.admartName = admartName;
            }

            public String getUnits() {
                return units;
            }

            public void setUnits(String units) {
                this.units = units;
            }

            public String getGoodName() {
                return goodName;
            }

            public void setGoodName(String goodName) {
                this.goodName = goodName;
            }

            public String getGoodId() {
                return goodId;
            }

            public void setGoodId(String goodId) {
                this.goodId = goodId;
            }

            public double getMinPrice() {
                return minPrice;
            }

            public void setMinPrice(double minPrice) {
                this.minPrice = minPrice;
            }

            public double getMaxPrice() {
                return maxPrice;
            }

            public void setMaxPrice(double maxPrice) {
                this.maxPrice = maxPrice;
            }

            public String getPicImg() {
                return picImg;
            }

            public void setPicImg(String picImg) {
                this.picImg = picImg;
            }

            public int getSalesVolume() {
                return salesVolume;
            }

            public void setSalesVolume(int salesVolume) {
                this.salesVolume = salesVolume;
            }

            public void setSelf(int self) {
                this.self = self;
            }

            public int getSelf() {
                return self;
            }

            public void setStocks(int stocks) {
                this.stocks = stocks;
            }

            public int getStocks() {
                return stocks;
            }

            public String getLog() {
                return log;
            }

            public void setLog(String log) {
                this.log = log;
            }

            public int getMinIntegration() {
                return minIntegration;
            }

            public void setMinIntegration(int minIntegration) {
                this.minIntegration = minIntegration;
            }

            public int getMaxIntegration() {
                return maxIntegration;
            }

            public void setMaxIntegration(int maxIntegration) {
                this.maxIntegration = maxIntegration;
            }
        }

        /**
         * One spec dimension: a categorySpecId, its display name and the Maplist values under it.
         */
        public class Goodspec {
            /**
             * categorySpecId is an int while goodSpecValueId in Maplist is a String.
             */
            private int categorySpecId;
            private String specName;

            /**
             * Null until setMapList is called; the getter hands back the stored list, so changing
             * an entry's flags through it changes this Goodspec.
             */
            private List<Maplist> mapList;

            public int getCategorySpecId() {
                return categorySpecId;
            }

            public void setCategorySpecId(int categorySpecId) {
                this.categorySpecId = categorySpecId;
            }

            public String getSpecName() {
                return specName;
            }

            public void setSpecName(String specName) {
                this.specName = specName;
            }

            public List<Maplist> getMapList() {
                return mapList;
            }

            public void setMapList(List<Maplist> mapList) {
                this.mapList = mapList;
            }

            /**
             * Inner class of Goodspec, so each value is tied to the spec instance it was created
             * through.
             */
            public class Maplist {
                private String goodSpecValueId;
                private String specValue;
                /**
                 * Starts false: a newly created value is unselected until setSelect(true) is
                 * called.
                 */
                private boolean isSelect = false;
                /**
                 * Starts true, the opposite default from isSelect, so a new value counts as
                 * selectable until setCanSelect(false) is called; the two flags are independent,
                 * so a value can be both selected and not selectable if callers set it that way.
                 */
                private boolean isCanSelect = true;

                /**
                 * Boolean getters use the is-prefix: isCanSelect() and isSelect() read the fields,
                 * while setCanSelect and setSelect write them.
                 */
                public boolean isCanSelect() {
                    return isCanSelect;
                }

                public void setCanSelect(boolean canSelect) {
                    isCanSelect = canSelect;
                }

                public boolean isSelect() {
                    return isSelect;
                }

                public void setSelect(boolean select) {
                    isSelect = select;
                }

                public String getSpecValue() {
                    return specValue;
                }

                public void setSpecValue(String specValue) {
                    this.specValue = specValue;
                }

                public String getGoodSpecValueId() {
                    return goodSpecValueId;
                }

                public void setGoodSpecValueId(String goodSpecValueId) {
                    this.goodSpecValueId = goodSpecValueId;
                }
            }
        }
        /**
         * Picture entry with its own goodId, stored separately from Good's goodId and not checked
         * against it.
         */
        public class Image{
            private String goodId;
            private String picImg;

            public String getGoodId() {
                return goodId;
            }

            public void setGoodId(String goodId) {
                this.goodId = goodId;
            }

            public String getPicImg() {
                return picImg;
            }

            public void setPicImg(String picImg) {
                this.picImg = picImg;
            }
        }
    }
}

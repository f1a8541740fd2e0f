/*
 * Holds a cart response. It has an envelope with a numeric code and a message, a list of Data
 * groups that each pair an admart id and name with that group's cart lines, and a single separate
 * LoseData object. Each line carries ids, an image and a name, a list of spec name/value pairs, a
 * check flag, a float count and double prices and totals. The getters and setters only store and
 * return values. totalAmount is its own field, and nothing here derives it from goodCount and
 * goodUnitPrice, so keeping them consistent falls to whoever sets them. Data, CartModelList and
 * Goodspec are non-static inner classes, so building one needs an enclosing instance, while
 * LoseData is static.
 */
package com.quaritix.gph.model;

import java.util.List;

public class ShopCarBean {
    private int code;
    /**
     * Starts as the four-character string "null", and getMsg returns that text until setMsg
     * replaces it, so a null test on getMsg() is false for a fresh bean.
     */
    private String msg = "null";
    /**
     * Null until setData is called. getData returns this very list.
     */
    private List<Data> data;
    /**
     * A single object rather than a list, and null until setLose is called.
     */
    private LoseData lose;

    public LoseData getLose() {
        return lose;
    }

    public void setLose(LoseData lose) {
        this.lose = lose;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
    public String getMsg() {
        return msg;
    }
    public void setCode(int code) {
        this.code = code;
    }
    public int getCode() {
        return code;
    }
    public void setData(List<Data> data) {
        this.data = data;
    }
    public List<Data> getData() {
        return data;
    }

    /**
     * Non-static inner class: constructing one from outside requires an existing ShopCarBean, as
     * in bean.new Data().
     */
    public class Data {
        /**
         * admartId is a String for the group, while each line's merchantsId is an int.
         */
        private String admartId;
        private String admartName;
        private List<CartModelList> cartModelList;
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
        public List<CartModelList> getCartModelList() {
            return cartModelList;
        }
        public void setCartModelList(List<CartModelList> cartModelList) {
            this.cartModelList = cartModelList;
        }



        /**
         * Inner to Data, so creating one needs a Data instance, as in data.new CartModelList(),
         * which in turn needs a ShopCarBean.
         */
        public class CartModelList {
            private String goodId;
            private int merchantsId;
            private int cartId;
            private String goodImg;
            private String goodName;
            private List<Goodspec> goodSpec;
            private int checkStatus;
            /**
             * goodCount is a float and goodStock below is also a float, while LoseData.goodStock
             * is an int. Copying a stock value from a line into LoseData therefore needs a cast
             * that drops any fraction, so 2.7f becomes 2.
             */
            private float goodCount;
            /**
             * Prices and totals are doubles. totalAmount is not recomputed when goodCount or
             * goodUnitPrice changes: after setGoodCount(3) with a unit price of 2.5, it still
             * holds whatever was last set rather than 7.5.
             */
            private double goodUnitPrice;
            private double totalAmount;
            private float goodStock;
            private double goodFreePrice;
            private int isNew;
            private int isFree;
            private int publishNewId;
            /**
             * publishNewId and publishId are separate ints, each defaulting to 0, and nothing here
             * ties one to the other.
             */
            private int publishId;

            public int getPublishId() {
                return publishId;
            }

            public void setPublishId(int publishId) {
                this.publishId = publishId;
            }

            public int getPublishNewId() {
                return publishNewId;
            }

            public void setPublishNewId(int publishNewId) {
                this.publishNewId = publishNewId;
            }

            public int getIsFree() {
                return isFree;
            }

            public void setIsFree(int isFree) {
                this.isFree = isFree;
            }

            public int getIsNew() {
                return isNew;
            }

            public void setIsNew(int isNew) {
                this.isNew = isNew;
            }

            public double getGoodFreePrice() {
                return goodFreePrice;
            }

            public void setGoodFreePrice(double goodFreePrice) {
                this.goodFreePrice = goodFreePrice;
            }

            public float getGoodStock() {
                return goodStock;
            }

            public void setGoodStock(float goodStock) {
                this.goodStock = goodStock;
            }

            public int getCheckStatus() {
                return checkStatus;
            }
            public void setCheckStatus(int checkStatus) {
                this.checkStatus = checkStatus;
            }
            public String getGoodId() {
                return goodId;
            }
            public void setGoodId(String goodId) {
                this.goodId = goodId;
            }
            public int getMerchantsId() {
                return merchantsId;
            }
            public void setMerchantsId(int merchantsId) {
                this.merchantsId = merchantsId;
            }
            public int getCartId() {
                return cartId;
            }
            public void setCartId(int cartId) {
                this.cartId = cartId;
            }
            public String getGoodImg() {
                return goodImg;
            }
            public void setGoodImg(String goodImg) {
                this.goodImg = goodImg;
            }
            public String getGoodName() {
                return goodName;
            }
            public void setGoodName(String goodName) {
                this.goodName = goodName;
            }
            public List<Goodspec> getGoodSpec() {
                return goodSpec;
            }
            public void setGoodSpec(List<Goodspec> goodSpec) {
                this.goodSpec = goodSpec;
            }
            public float getGoodCount() {
                return goodCount;
            }
            public void setGoodCount(float goodCount) {
                this.goodCount = goodCount;
            }
            public double getGoodUnitPrice() {
                return goodUnitPrice;
            }
            public void setGoodUnitPrice(double goodUnitPrice) {
                this.goodUnitPrice = goodUnitPrice;
            }
            public double getTotalAmount() {
                return totalAmount;
            }
            public void setTotalAmount(double totalAmount) {
                this.totalAmount = totalAmount;
            }


            /**
             * Inner to CartModelList, so creation goes through a CartModelList instance. It holds
             * just a spec name and a spec value as Strings.
             */
            public class Goodspec {
                private String specValue;
                private String specName;
                public String getSpecValue() {
                    return specValue;
                }
                public void setSpecValue(String specValue) {
                    this.specValue = specValue;
                }
                public String getSpecName() {
                    return specName;
                }
                public void setSpecName(String specName) {
                    this.specName = specName;
                }

            }
        }

    }
    /**
     * Static, so it can be built without a ShopCarBean. Its fields, however, use the inner types
     * Data.CartModelList and Data.CartModelList.Goodspec, whose instances still need enclosing
     * objects to be created.
     */
    public static class LoseData {
        private String admartName;
        /**
         * The same object carries both a list of lines and its own copy of the per-line fields
         * below, and nothing here keeps the two in step.
         */
        private List<Data.CartModelList> cartModelList;
        private String goodId;
        private int merchantsId;
        private int cartId;
        private int checkStatus;
        private String goodImg;
        private String goodName;
        /**
         * The element type is Data.CartModelList.Goodspec, not the LoseData.Goodspec declared
         * further down. Although both hold the same two fields, they are unrelated types, and one
         * cannot be assigned to the other.
         */
        private List<Data.CartModelList.Goodspec> goodSpec;
        private float goodCount;
        private double goodUnitPrice;
        private int goodStock;
        private double totalAmount;

        public String getAdmartName() {
            return admartName;
        }

        public void setAdmartName(String admartName) {
            this.admartName = admartName;
        }

        public List<Data.CartModelList> getCartModelList() {
            return cartModelList;
        }

        public void setCartModelList(List<Data.CartModelList> cartModelList) {
            this.cartModelList = cartModelList;
        }


        public int getGoodStock() {
            return goodStock;
        }

        public void setGoodStock(int goodStock) {
            this.goodStock = goodStock;
        }

        public int getCheckStatus() {
            return checkStatus;
        }
        public void setCheckStatus(int checkStatus) {
            this.checkStatus = checkStatus;
        }
        public String getGoodId() {
            return goodId;
        }
        public void setGoodId(String goodId) {
            this.goodId = goodId;
        }
        public int getMerchantsId() {
            return merchantsId;
        }
        public void setMerchantsId(int merchantsId) {
            this.merchantsId = merchantsId;
        }
        public int getCartId() {
            return cartId;
        }
        public void setCartId(int cartId) {
            this.cartId = cartId;
        }
        public String getGoodImg() {
            return goodImg;
        }
        public void setGoodImg(String goodImg) {
            this.goodImg = goodImg;
        }
        public String getGoodName() {
            return goodName;
        }
        public void setGoodName(String goodName) {
            this.goodName = goodName;
        }
        public List<Data.CartModelList.Goodspec> getGoodSpec() {
            return goodSpec;
        }
        public void setGoodSpec(List<Data.CartModelList.Goodspec> goodSpec) {
            this.goodSpec = goodSpec;
        }
        public float getGoodCount() {
            return goodCount;
        }
        public void setGoodCount(float goodCount) {
            this.goodCount = goodCount;
        }
        public double getGoodUnitPrice() {
            return goodUnitPrice;
        }
        public void setGoodUnitPrice(double goodUnitPrice) {
            this.goodUnitPrice = goodUnitPrice;
        }
        public double getTotalAmount() {
            return totalAmount;
        }
        public void setTotalAmount(double totalAmount) {
            this.totalAmount = totalAmount;
        }

        /**
         * Inner to LoseData, so an instance needs a LoseData first, as in lose.new Goodspec().
         */
        public class Goodspec {
            private String specValue;
            private String specName;
            public String getSpecValue() {
                return specValue;
            }
            public void setSpecValue(String specValue) {
                this.specValue = specValue;
            }
            public String getSpecName() {
                return specName;
            }
            public void setSpecName(String specName) {
                this.specName = specName;
            }

        }

    }
}

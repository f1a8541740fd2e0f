/*
 * Holds a detail response as a numeric code, a message and one Data record. Data carries order
 * amounts, statuses, delivery and contact fields plus a list of Ordergoodmodellist line items,
 * each of which can list Goodspec name and value pairs. Every field is private and reached through
 * a getter and setter pair. Data, Ordergoodmodellist and Goodspec are inner classes rather than
 * static ones, so each instance is tied to an instance of the class that encloses it.
 */
package com.quaritix.gph.model;

import java.util.List;

public class MyBillDetailBean {

    /**
     * Starts as the four-character string "null", not a null reference, so getMsg() returns that
     * text and a null check fails until setMsg stores null.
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
     * Non-static inner class: creating one needs an existing MyBillDetailBean, as in bean.new
     * Data(), and each Data keeps a reference to that bean.
     */
    public class Data {

        private double orderTotalAmount;
        private String orderNo;
        /**
         * createTime and payTime are kept as strings; nothing here parses or checks their format.
         */
        private String createTime;
        private double realPay;
        private String admartId;
        private String admartName;
        /**
         * orderStatus, expressType and whiteBarOrderStatus are plain ints whose setters do no
         * range check, so any int is stored as given.
         */
        private int orderStatus;
        /**
         * freight is an int while the other amounts such as realPay are double, so a fractional
         * value cannot be stored in it.
         */
        private int freight;
        private String expressNumber;
        private String payTime;
        private int expressType;
        /**
         * Delivery and contact strings; their setters store whatever is passed, including null.
         */
        private String consignee;
        private String tel;
        private String address;
        /**
         * Boxed Double, unlike the other amounts, so it can hold null; getCouponAmount returns
         * null when nothing was set, and unboxing that into a double throws NullPointerException.
         */
        private Double couponAmount;
        private double whiteBarOrderRealPay;
        /**
         * Starts at -1 rather than the int default 0, so a value that was never set can be told
         * apart from a stored 0.
         */
        private int whiteBarOrderStatus = -1;
        private double totalMoney;
        private String note;
        private String contact;
        private String expressCompanyName;
        private String expressCompanyNo;
        /**
         * Neither integration total is computed from the line items' goodIntegration values; each
         * holds only what its own setter stores.
         */
        private int totalIntegration;
        private int realPayTotalIntegration;
        /**
         * Null until setOrderGoodModelList is called; the getter returns the stored list
         * reference, so edits made through it change this Data's contents.
         */
        private List<Ordergoodmodellist> orderGoodModelList;
        /**
         * Shares its name with the goodIntegration field on each Ordergoodmodellist, but the two
         * are stored and set independently.
         */
        private int goodIntegration;
        private int flag;

        public String getAdmartId() {
            return admartId;
        }

        public void setAdmartId(String admartId) {
            this.admartId = admartId;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getContact() {
            return contact;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public double getTotalMoney() {
            return totalMoney;
        }

        public void setTotalMoney(double totalMoney) {
            this.totalMoney = totalMoney;
        }

        public String getExpressCompanyName() {
            return expressCompanyName;
        }

        public void setExpressCompanyName(String expressCompanyName) {
            this.expressCompanyName = expressCompanyName;
        }

        public String getExpressCompanyNo() {
            return expressCompanyNo;
        }

        public void setExpressCompanyNo(String expressCompanyNo) {
            this.expressCompanyNo = expressCompanyNo;
        }

        public String getExpressNumber() {
            return expressNumber;
        }

        public void setExpressNumber(String expressNumber) {
            this.expressNumber = expressNumber;
        }

        public int getExpressType() {
            return expressType;
        }

        public void setExpressType(int expressType) {
            this.expressType = expressType;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public String getConsignee() {
            return consignee;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getTel() {
            return tel;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getAdmartName() {
            return admartName;
        }

        public void setAdmartName(String admartName) {
            this.admartName = admartName;
        }

        public List<Ordergoodmodellist> getOrderGoodModelList() {
            return orderGoodModelList;
        }

        public void setOrderGoodModelList(List<Ordergoodmodellist> orderGoodModelList) {
            this.orderGoodModelList = orderGoodModelList;
        }

        public double getOrderTotalAmount() {
            return orderTotalAmount;
        }

        public void setOrderTotalAmount(double orderTotalAmount) {
            this.orderTotalAmount = orderTotalAmount;
        }

        public double getRealPay() {
            return realPay;
        }

        public void setRealPay(double realPay) {
            this.realPay = realPay;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public void setFreight(int freight) {
            this.freight = freight;
        }

        public int getFreight() {
            return freight;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public Double getCouponAmount() {
            return couponAmount;
        }

        public void setCouponAmount(Double couponAmount) {
            this.couponAmount = couponAmount;
        }
        /**
         * Returns -1 when setWhiteBarOrderStatus was never called.
         */
        public int getWhiteBarOrderStatus() {
            return whiteBarOrderStatus;
        }

        public void setWhiteBarOrderStatus(int whiteBarOrderStatus) {
            this.whiteBarOrderStatus = whiteBarOrderStatus;
        }

        public double getWhiteBarOrderRealPay() {
            return whiteBarOrderRealPay;
        }

        public void setWhiteBarOrderRealPay(double whiteBarOrderRealPay) {
            this.whiteBarOrderRealPay = whiteBarOrderRealPay;
        }

        public int getGoodIntegration() {
            return goodIntegration;
        }

        public void setGoodIntegration(int goodIntegration) {
            this.goodIntegration = goodIntegration;
        }

        public int getTotalIntegration() {
            return totalIntegration;
        }

        public void setTotalIntegration(int totalIntegration) {
            this.totalIntegration = totalIntegration;
        }

        public int getRealPayTotalIntegration() {
            return realPayTotalIntegration;
        }

        public void setRealPayTotalIntegration(int realPayTotalIntegration) {
            this.realPayTotalIntegration = realPayTotalIntegration;
        }
        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        /**
         * Line item of the order; as an inner class of Data it can only be created through a Data
         * instance, as in data.new Ordergoodmodellist().
         */
        public class Ordergoodmodellist {

            /**
             * showInShelve and activate are ints stored as given; nothing here restricts them to
             * particular values.
             */
            private int showInShelve;
            private String goodId;
            private String goodName;
            private String goodImg;
            /**
             * price and goodPrice are two separate doubles with their own accessors; neither is
             * computed from the other or from goodCount.
             */
            private double price;
            /**
             * float rather than int, so fractional counts can be stored; a float holds whole
             * numbers exactly only up to 16,777,216.
             */
            private float goodCount;
            private int activate;
            private int goodIntegration;
            /**
             * Null until setGoodSpec is called; each entry is a Goodspec name and value pair
             * nested one level further.
             */
            private List<Goodspec> goodSpec;
            /**
             * publishId and publishNewId are ints here, while ProductBean.Data declares fields of
             * the same names as String.
             */
            private int publishId;
            private int publishNewId;
            private int isNew;
            private int isFree;
            private double goodPrice;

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

            public int getIsNew() {
                return isNew;
            }

            public void setIsNew(int isNew) {
                this.isNew = isNew;
            }

            public int getIsFree() {
                return isFree;
            }

            public void setIsFree(int isFree) {
                this.isFree = isFree;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public double getGoodPrice() {
                return goodPrice;
            }

            public void setGoodPrice(double goodPrice) {
                this.goodPrice = goodPrice;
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

            public String getGoodId() {
                return goodId;
            }

            public void setGoodId(String goodId) {
                this.goodId = goodId;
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

            public int getGoodIntegration() {
                return goodIntegration;
            }

            public void setGoodIntegration(int goodIntegration) {
                this.goodIntegration = goodIntegration;
            }

            /**
             * Inner class of Ordergoodmodellist, so creating one needs a line-item instance, which
             * in turn needs a Data and a MyBillDetailBean.
             */
            public class Goodspec {

                private String specName;
                private String specValue;

                public String getSpecName() {
                    return specName;
                }

                public void setSpecName(String specName) {
                    this.specName = specName;
                }

                public String getSpecValue() {
                    return specValue;
                }

                public void setSpecValue(String specValue) {
                    this.specValue = specValue;
                }
            }
        }
    }
}

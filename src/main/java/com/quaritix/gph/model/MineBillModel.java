package com.quaritix.gph.model;

import java.util.List;

/**
 * One page of /order/myOrder: the envelope's code and msg, and data, the user's orders, each with
 * its goods.
 */
public class MineBillModel {
    private int code;
    private String msg;
    private List<Data> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Data> getData() {
        return data;
    }

    /** One order: state, amounts and the goods bought in it. */
    public static class Data {
        private String orderNo;
        /** 0 unpaid, 1 closed, 2 paid (awaiting shipment), 3 shipped, 4 and 8 completed. */
        private int orderStatus;
        /** IOU state of an unpaid order: 0 under review, 1 approved, 2 refused; -1 none. */
        private int whiteBarOrderStatus = -1;
        private double whiteBarOrderRealPay;
        private String admartId;
        private String shopId;
        private int goodCount;
        /** 0 pays in cash (realPay), otherwise in points (totalIntegration). */
        private int flag;
        private double realPay;
        private int totalIntegration;
        private List<OrderGoodModel> orderGoodModelList;

        public String getOrderNo() {
            return orderNo;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public int getWhiteBarOrderStatus() {
            return whiteBarOrderStatus;
        }

        public double getWhiteBarOrderRealPay() {
            return whiteBarOrderRealPay;
        }

        public String getAdmartId() {
            return admartId;
        }

        public String getShopId() {
            return shopId;
        }

        public int getGoodCount() {
            return goodCount;
        }

        public int getFlag() {
            return flag;
        }

        public double getRealPay() {
            return realPay;
        }

        public int getTotalIntegration() {
            return totalIntegration;
        }

        public List<OrderGoodModel> getOrderGoodModelList() {
            return orderGoodModelList;
        }
    }

    /** One good of an order. */
    public static class OrderGoodModel {
        private String admartName;
        private String goodImg;
        private String goodName;
        private int goodCount;
        private List<GoodSpec> goodSpec;

        public String getAdmartName() {
            return admartName;
        }

        public String getGoodImg() {
            return goodImg;
        }

        public String getGoodName() {
            return goodName;
        }

        public int getGoodCount() {
            return goodCount;
        }

        public List<GoodSpec> getGoodSpec() {
            return goodSpec;
        }
    }

    /** One chosen spec of a good, e.g. colour: red. */
    public static class GoodSpec {
        private String specName;
        private String specValue;

        public String getSpecName() {
            return specName;
        }

        public String getSpecValue() {
            return specValue;
        }
    }
}

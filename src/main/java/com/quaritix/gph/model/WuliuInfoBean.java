package com.quaritix.gph.model;

/**
 * An order's delivery: expressType 1 is a carrier (company, company code, tracking number);
 * any other type is the shop's own delivery (person's phone, plate number).
 */
public class WuliuInfoBean {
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

    public static class Data {
        private int expressType;
        private String expressCompanyName;
        private String expressCompanyNo;
        private String expressNumber;
        private String deliveryPersonTel;
        private String plateNumber;

        public int getExpressType() {
            return expressType;
        }

        public String getExpressCompanyName() {
            return expressCompanyName;
        }

        public String getExpressCompanyNo() {
            return expressCompanyNo;
        }

        public String getExpressNumber() {
            return expressNumber;
        }

        public String getDeliveryPersonTel() {
            return deliveryPersonTel;
        }

        public String getPlateNumber() {
            return plateNumber;
        }
    }
}

/*
 * Reads a message list of order messages: one TransactionData per message with its id, order
 * number, order status, good name, picture, time and read flag. Like SystemMessageBean it has no
 * code or msg field. Getters only; unset ints read 0.
 */
package com.quaritix.gph.model;

import java.util.List;

/**
 * Answer of /message/getMessageDetailList for the transaction and logistics type (2): one row per order message.
 */
public class TransactionLogisticsBean {
    private List<TransactionData> data;

    public List<TransactionData> getData() {
        return data;
    }

    public static class TransactionData {
        /**
         * Name spelled orderMessgeId, matched by its getter.
         */
        private int orderMessgeId;
        /**
         * Text, so order numbers keep any leading zeros.
         */
        private String orderNo;
        /** 3 shipped, 4 signed for. */
        private int orderStatus;
        private String goodName;
        private String picImg;
        private String createTime;
        /** 0 unread, 1 read. */
        private int isRead;

        public int getOrderMessgeId() {
            return orderMessgeId;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public String getGoodName() {
            return goodName;
        }

        public String getPicImg() {
            return picImg;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getIsRead() {
            return isRead;
        }
    }
}

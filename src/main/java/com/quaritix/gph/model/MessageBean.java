package com.quaritix.gph.model;

import java.util.List;

/**
 * Answer of /message/getMessageTypeList: unReadNumTotal is the count of unread messages over all
 * types (the unread badges); data holds one row per message type (MessageActivity).
 */
public class MessageBean {
    private int code;
    private String msg;
    private int unReadNumTotal;
    private List<MessageData> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getUnReadNumTotal() {
        return unReadNumTotal;
    }

    /** One row per message type (MessageActivity). */
    public List<MessageData> getData() {
        return data;
    }

    public static class MessageData {
        private int messageTypeId;
        private String name;
        private String icon;
        private String defaultMsg;
        private int unReadNum;

        public int getMessageTypeId() {
            return messageTypeId;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getDefaultMsg() {
            return defaultMsg;
        }

        public int getUnReadNum() {
            return unReadNum;
        }
    }
}

/*
 * Holds the channel list answer: a code, a message and the channels, each with a numeric id, a
 * name and an icon. The getters and setters store and return the fields as they are.
 */
package com.quaritix.gph.model;

import java.util.List;

/**
 * Reply of /channel/list: the channels (name, icon, channelId).
 */
public class CategoryLeftBean {
    private int code;
    private String msg;
    /**
     * Null until filled. An answer with no channels gives an empty list, while a missing key
     * leaves null.
     */
    private List<ResponseBean> data;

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

    public List<ResponseBean> getData() {
        return data;
    }

    public void setData(List<ResponseBean> data) {
        this.data = data;
    }

    public static class ResponseBean {
        /**
         * An int, so a channel without an id reads as 0.
         */
        private int channelId;
        private String name;
        private String icon;

        public int getChannelId() {
            return channelId;
        }

        public void setChannelId(int channelId) {
            this.channelId = channelId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}

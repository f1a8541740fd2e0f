/*
 * Holds a response of a numeric code, a message and a list of PayAttentionData records, each
 * describing one mart by id, name, the self and log values and an attentionNum count. All fields
 * are private behind getter and setter pairs.
 */
package com.quaritix.gph.model;

import java.util.List;

public class PayAttentionStoreBean {
    private int code;
    private List<PayAttentionData> data;
    /**
     * Defaults to the string "null", not a null reference, until setMsg replaces it.
     */
    private String msg="null";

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

    public List<PayAttentionData> getData() {
        return data;
    }

    public void setData(List<PayAttentionData> data) {
        this.data = data;
    }

    /**
     * Static nested class, so instances need no enclosing PayAttentionStoreBean and it has the
     * implicit no-argument constructor.
     */
    public static class PayAttentionData {
        private String martId;
        private String martName;
        private int self;
        private int attentionNum;
        private String log;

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

        public int getAttentionNum() {
            return attentionNum;
        }

        public void setAttentionNum(int attentionNum) {
            this.attentionNum = attentionNum;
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
    }
}

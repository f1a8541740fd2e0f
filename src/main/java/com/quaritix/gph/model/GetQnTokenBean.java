/*
 * Holds the upload token answer: a code, a message and a data object whose only field is the token
 * string. The class only stores and returns these values.
 */
package com.quaritix.gph.model;

import java.util.List;

/**
 * Qiniu upload token (/qiNiu/getToken).
 */
public class GetQnTokenBean {
    private int code;
    private String msg;
    /**
     * Null when the answer carries no data, and getData().getToken() then throws a
     * NullPointerException.
     */
    private Data data;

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}

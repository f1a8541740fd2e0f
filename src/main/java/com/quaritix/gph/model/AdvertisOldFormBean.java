/*
 * Holds the dictionary answer as a code, a message and a list of id-value pairs, each pair one
 * media form. The getters and setters only read and write the fields, with no checks or
 * conversion.
 */
package com.quaritix.gph.model;

import java.util.List;

/**
 * Media forms of traditional advertising, a dictionary list (/sys/dict/list).
 */
public class AdvertisOldFormBean {
    private int code;
    private String msg;
    /**
     * Null until the answer or setData fills it, so iterating it needs a null check first.
     */
    private List<Data> data;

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

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {
        private int id;
        private String value;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}

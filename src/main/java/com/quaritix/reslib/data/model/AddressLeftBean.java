/*
 * Holds the parsed city-list answer: the envelope's code and msg plus a list of areas, each with a
 * name and an integer adcode, filled in by Gson from the matching field names.
 */
package com.quaritix.reslib.data.model;

import java.util.List;

/**
 * Answer of the city list calls (/gaodeaddresscode/getCityList): areas with their name and adcode.
 */
public class AddressLeftBean {
    private int code;
    private String msg;
    /**
     * Stays null when the answer has no data field, so readers check it before iterating.
     */
    private List<AddressLeftData> data;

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

    public List<AddressLeftData> getData() {
        return data;
    }

    public void setData(List<AddressLeftData> data) {
        this.data = data;
    }

    public static class AddressLeftData {
        private String name;
        /**
         * An absent adcode in the JSON leaves this at 0.
         */
        private int adcode;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getAdcode() {
            return adcode;
        }

        public void setAdcode(int adcode) {
            this.adcode = adcode;
        }
    }
}

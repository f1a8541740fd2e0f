package com.quaritix.gph.model;

import java.util.List;

/**
 * Answer of /gaodeaddresscode/getCityList for one adcode: the cities under that area. adcode is kept as text: it is
 * stored as the "adCode" preference, which readers take as a String.
 */
public class AddressRightBean {
    private int code;
    private String msg;
    private List<CityData> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<CityData> getData() {
        return data;
    }

    public static class CityData {
        private String name;
        private String adcode;

        public String getName() {
            return name;
        }

        public String getAdcode() {
            return adcode;
        }
    }
}

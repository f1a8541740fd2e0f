/*
 * Reads the address list answer into objects that have getters but no setters. Nothing in this
 * class changes a value after it is read. Each address is split into province, city, area and
 * detailed address, with the contact name and phone beside them.
 */
package com.quaritix.gph.model;

import java.util.List;

/**
 * Answer of /address/getAll: the user's delivery addresses (code 0 = success, msg the text to show).
 */
public class BillLocationAddBean {
    private int code;
    private String msg;
    private List<AddAddressBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<AddAddressBean> getData() {
        return data;
    }

    /**
     * One saved address; isDefault is 1 for the default address, 0 otherwise.
     */
    public static class AddAddressBean {
        /**
         * Address id; 0 when the key is missing, since the field is an int.
         */
        private int id;
        private String personName;
        private String personTel;
        private String province;
        private String city;
        private String area;
        private String detailedAddress;
        /**
         * Any value other than 1 reads as not default, including the 0 an absent key leaves.
         */
        private int isDefault;

        public int getId() {
            return id;
        }

        public String getPersonName() {
            return personName;
        }

        public String getPersonTel() {
            return personTel;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getDetailedAddress() {
            return detailedAddress;
        }

        public int getIsDefault() {
            return isDefault;
        }
    }
}

/*
 * Reads a store's product groups: code, message and one Data per group with id, store id and group
 * name. Getters only; the list reads null when unset.
 */
package com.quaritix.gph.model;

import java.util.List;

/**
 * /storegroup/query: a store's product groups.
 */
public class StoreAllGroupBean {
    private int code;
    private String msg;
    private List<Data> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        /**
         * Numeric id, while admartId is text.
         */
        private int id;
        private String admartId;
        private String groupName;

        public int getId() {
            return id;
        }

        public String getAdmartId() {
            return admartId;
        }

        public String getGroupName() {
            return groupName;
        }
    }
}

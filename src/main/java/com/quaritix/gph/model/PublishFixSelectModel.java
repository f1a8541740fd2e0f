/*
 * Reads a list of masters: code, message and one DataBean per master with id, name, type, work
 * type, skill, working years and two order counts. The server-side fields have getters only, while
 * isSelect is a public field that screens change directly to track the choice. The list is the
 * same reference each call, so a change to isSelect stays on that entry.
 */
package com.quaritix.gph.model;

import java.util.List;

/**
 * 师傅列表（指定师傅 / 常用师傅）
 */
public class PublishFixSelectModel {

    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String masterId;
        private String masterName;
        private String type;
        private String workType;
        private String skill;
        /**
         * These three ints read 0 when unset.
         */
        private int workingYears;
        private int thirtyDaysOrder;
        private int contigoCooperationOrder;
        /** 1 = chosen in the list, 0 = not chosen; only the app sets it. */
        public int isSelect;

        public String getMasterId() {
            return masterId;
        }

        public String getMasterName() {
            return masterName;
        }

        public String getType() {
            return type;
        }

        public String getWorkType() {
            return workType;
        }

        public String getSkill() {
            return skill;
        }

        public int getWorkingYears() {
            return workingYears;
        }

        public int getThirtyDaysOrder() {
            return thirtyDaysOrder;
        }

        public int getContigoCooperationOrder() {
            return contigoCooperationOrder;
        }

        /**
         * Returns an int despite the "is" prefix; test it against 1, not as a boolean.
         */
        public int isSelect() {
            return isSelect;
        }
    }
}

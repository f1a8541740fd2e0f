package com.quaritix.gph.model;

/**
 * Answer of /admart/auditMsg: the merchant settle-in review state (admartStatus) and the
 * reviewer's note.
 */
public class CommitStatusBean {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private int admartStatus;
        private String note;

        public int getAdmartStatus() {
            return admartStatus;
        }

        public String getNote() {
            return note;
        }
    }
}

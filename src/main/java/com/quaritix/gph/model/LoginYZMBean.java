package com.quaritix.gph.model;

/**
 * The plain answer envelope (code 0 = success, msg the text to show), read where only the outcome
 * of a call matters.
 */
public class LoginYZMBean {
    private int code;
    private String msg;
    /** Any data of the answer (some calls send the SMS code here, others an object or nothing). */
    private com.google.gson.JsonElement data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /** The data as text: a string or number as it is, an object or array as JSON, or null. */
    public String getData() {
        if (data == null || data.isJsonNull()) return null;
        return data.isJsonPrimitive() ? data.getAsString() : data.toString();
    }
}

package com.quaritix.gph.model;

/**
 * The plain answer envelope (code 0 = success, msg the text to show), read where only the outcome
 * of a call matters.
 */
public class LoginYZMBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

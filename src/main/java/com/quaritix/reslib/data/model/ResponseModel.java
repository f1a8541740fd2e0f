package com.quaritix.reslib.data.model;

/**
 * The envelope every answer shares: {"code": 0, "msg": "...", "data": ...}. Only code and msg are
 * read from it; the screens parse data with their own model.
 */
public class ResponseModel {
    private int code;
    private String msg;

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
}

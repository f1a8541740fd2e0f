package com.quaritix.gph.model;

/**
 * The express-query answer: data is the carrier's trace record as JSON text (read as WuliuBean2).
 */
public class WuLiuBean {
    private int code;
    private String msg;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}

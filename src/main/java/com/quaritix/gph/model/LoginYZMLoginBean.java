package com.quaritix.gph.model;

/**
 * Answer of the login calls (/login/speedLogin, /login/sign): the token and the phone stand at
 * the top level, beside code and msg.
 */
public class LoginYZMLoginBean {
    private int code;
    private String msg;
    private String token;
    private String phone;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
    }
}

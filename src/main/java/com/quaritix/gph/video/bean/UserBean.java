/*
 * Pairs a status code and message with one nested VideoBean payload.
 */
package com.quaritix.gph.video.bean;

public class UserBean {
    public int code;
    public String msg;
    public VideoBean data;

    public String userName;
    public String picImg;
    //商圈邀请码
    public String invitationCode;

}

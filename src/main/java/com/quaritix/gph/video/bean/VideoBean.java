/*
 * Serves both as a response envelope (msg, code and a data list of further VideoBean items) and as
 * a single video or comment item. It extends LitePal's LitePalSupport, so instances can be stored
 * through LitePal's local database API. It implements Serializable, so it can be written as a Java
 * object stream. The per-item fields mix video, comment-reply, report and invitation data in one
 * flat type.
 */
package com.quaritix.gph.video.bean;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.LitePalSupport;

public class VideoBean extends LitePalSupport implements Serializable {
    public String msg;
    public int code;

    /**
     * Elements are the same type, so the outer instance uses msg and code while each element fills
     * in the per-video fields; printing this list recurses into each element's toString.
     */
    public List<VideoBean> data;

    public String shortVideoId;
    public String userId;
    public String userName;
    public String picImg;
    public String title;
    public String coverImg;
    public String videoUrl;
    public String createTime;
    public String publishTime;

    public int isDel;
    public String likeNum;
    public int commentNum;
    public String forwardNum;
    public int likeStatus;
    public int videoUserAttentionStatus;

    public int isSelf;
    public String content;
    public int isSelfComment;

    public String pid;
    public String replyId;
    public String replyToUserName;
    public String token;

    public String reportReasonId ;//举报类型
    public String reason;//原因


    //商圈iD
    public String martId;
    //邀请码
    public String invitationUserNumber;
    //商圈名称
    public String invitationMartNumber;
    //商圈积分
    public String invitationMartIntegration;
    //邀请码积分
    public String invitationUserIntegration;



    /**
     * Num repeats the four invitation fields held at top level as separate fields; nothing in this
     * class copies values between the two sets.
     */
    public Num num;
    public static class Num {
        //邀请码
        public String invitationUserNumber;
        //商圈名称
        public String invitationMartNumber;
        //商圈积分
        public String invitationMartIntegration;
        //邀请码积分
        public String invitationUserIntegration;
    }

    /**
     * Joins a fixed prefix, userId and hashCode with no separator; for example, userId "42" and
     * hash 7 give "VideoBean427", and a null userId shows as the text "null".
     */
    public String getTag() {
        return "VideoBean" + userId+hashCode();
    }

    /**
     * Prints every field from msg through reason; martId, the invitation fields and num are left
     * out.
     */
    @Override
    public String toString() {
        return "VideoBean{" +
                "msg='" + msg + '\'' +
                ", code=" + code +
                ", data=" + data +
                ", shortVideoId='" + shortVideoId + '\'' +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", picImg='" + picImg + '\'' +
                ", title='" + title + '\'' +
                ", coverImg='" + coverImg + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", createTime='" + createTime + '\'' +
                ", publishTime='" + publishTime + '\'' +
                ", isDel=" + isDel +
                ", likeNum='" + likeNum + '\'' +
                ", commentNum='" + commentNum + '\'' +
                ", forwardNum='" + forwardNum + '\'' +
                ", likeStatus=" + likeStatus +
                ", videoUserAttentionStatus=" + videoUserAttentionStatus +
                ", isSelf=" + isSelf +
                ", content='" + content + '\'' +
                ", isSelfComment='" + isSelfComment + '\'' +
                ", pid='" + pid + '\'' +
                ", replyId='" + replyId + '\'' +
                ", replyToUserName='" + replyToUserName + '\'' +
                ", token='" + token + '\'' +
                ", reportReasonId='" + reportReasonId + '\'' +
                ", reason='" + reason + '\'' +
                '}';
    }
}

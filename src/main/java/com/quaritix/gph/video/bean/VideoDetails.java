/*
 * Holds one video's detail response: a status code, a message and a Data object whose fields match
 * VideoBean's per-video fields and add martId, the ID of the business circle the video belongs to.
 */
package com.quaritix.gph.video.bean;

public class VideoDetails {

    public int code;
    public String msg;
    public Data data;


    public static class Data {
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
      public String martId;//该视频的商圈ID
    }


}

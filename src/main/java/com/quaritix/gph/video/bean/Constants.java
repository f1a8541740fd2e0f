/*
 * Holds string keys and integer type codes shared across the video screens, so code that stores or
 * sends a value and code that reads it back match on the same exact string or number.
 */
package com.quaritix.gph.video.bean;

import java.util.HashMap;
import java.util.Map;

public class Constants {

    public static final String PAYLOAD="payload";

    /**
     * Starts empty and is a static mutable map, so any entry put here is seen by every user of
     * this class for the life of the process; HashMap does no synchronization of its own.
     */
    public static final Map<String, String> HEADER = new HashMap<String, String>();

    public static final String VIDEO_FACE_OPEN="videoOpenFace";
    public static final String VIDEO_FACE_HEIGHT="videoFaceHeight";
    public static final String VIDEO_COMMENT_PARENT_BEAN="videoParentBean";
    public static final String VIDEO_COMMENT_BEAN="videoCommnetBean";


    //转发视频到首页
    public static final String VIDEO_HOME="videoHome";
    //视频详情开始播放发送广播
    public static final String VIDEO_WATCH_START="videoWatchStart";
    //视频详情关闭播放发送广播
    public static final String VIDEO_WATCH_END="videoWatchEnd";
    /**
     * The left, right and search keys differ only in their string value, so a receiver tells them
     * apart by exact string match.
     */
    public static final String VIDEO_TYPEPARENT_LEFT="VIDEO_TYPEPARENT_LEFT";
    public static final String VIDEO_TYPEPARENT_RIGHT="VIDEO_TYPEPARENT_RIGHT";

    public static final String VIDEO_TYPEPARENT_SEARCH="VIDEO_TYPEPARENT_SEARCH";

    /**
     * 视频详情管理接口，返回视频列表
     */
    public static final int VIDEO_TYPE1 = 1;

    /**
     * 视频详情以及管理， 再次获取视频列表
     */
    public static final int VIDEO_TYPE2 = 2;

    /**
     * 获取用户的收藏列表，再次返回列表
     */
    public static final int VIDEO_TYPE3 = 3;


    /**
     * 根据搜索条件返回搜索列表
     */
    public static final int VIDEO_TYPE4 = 4;
    public static final int VIDEO_TYPE5 = 5;
}

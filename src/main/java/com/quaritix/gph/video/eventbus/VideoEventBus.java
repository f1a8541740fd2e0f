/*
 * Plain event object posted on the EventBus; each sender fills only the fields its event needs,
 * e.g. videoType, commentNum and shortVideoId after a comment.
 */
package com.quaritix.gph.video.eventbus;

import com.quaritix.gph.video.bean.VideoBean;

import java.util.List;

public class VideoEventBus {
    public int type;
    public int videoUserAttentionStatus;
    public String shortVideoId;
    public String likeNum;//点赞
    public int commentNum;//评论数
    public String userId;
    public int likeStatus;
    public List<VideoBean> dataList;
    public int page;
    public String searchName;
    public boolean mOpenBottom;
    public String forwardNum;
    public String videoType;
}

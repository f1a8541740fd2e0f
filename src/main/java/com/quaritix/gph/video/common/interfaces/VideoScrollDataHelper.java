package com.quaritix.gph.video.common.interfaces;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quaritix.gph.video.bean.VideoBean;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.data.api.RequestAPIKt;
import com.quaritix.reslib.utils.SharedPreferencesUtils;

import java.util.List;

/**
 * Fetches further pages of the feed the player was opened from, so that swiping past the last
 * video goes on with the next ones. Only the followed (1) and recommended (2) feeds page this way.
 */
public class VideoScrollDataHelper {

    public interface Callback {
        void onLoaded(int page, List<VideoBean> videos);
    }

    private final Context mContext;
    private final int mType;
    private boolean loading;

    public VideoScrollDataHelper(Context context, int videoType) {
        mContext = context;
        mType = videoType;
    }

    public boolean canLoadMore() {
        return mType == 1 || mType == 2;
    }

    /**
     * Asks for the given page (10 a page); the callback gets it only when it holds videos.
     */
    public void loadPage(int page, Callback callback) {
        if (!canLoadMore() || loading) {
            return;
        }
        loading = true;
        String path = mType == 1 ? "/shortvideo/getAttentionUserVideo" : "/shortvideo/getRecommendVideo";
        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(page));
        params.put("limit", "10");
        params.put("token", String.valueOf(SharedPreferencesUtils.getParam(mContext, "token", "")));
        HttpUtil.get(RequestAPIKt.REQUEST_HOST + path, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                loading = false;
                if (content == null || content.isEmpty()) return;
                VideoBean bean;
                try {
                    bean = new Gson().fromJson(content, VideoBean.class);
                } catch (JsonParseException e) {
                    return;
                }
                if (bean != null && bean.code == 0 && bean.data != null && !bean.data.isEmpty()) {
                    callback.onLoaded(page, bean.data);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                loading = false;
            }
        });
    }
}

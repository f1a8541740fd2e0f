// Stand-in for Tencent IM SDK (com.tencent.imsdk): plain; no IM server, profiles are the ids themselves and friend requests are accepted.
package com.tencent.imsdk;

import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResult;

import java.util.ArrayList;
import java.util.List;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    /** One profile per id, in order: the id as identifier and no nickname. */
    public void getUsersProfile(List<String> identifiers, boolean forceUpdate, TIMValueCallBack<List<TIMUserProfile>> callBack) {
        List<TIMUserProfile> profiles = new ArrayList<>();
        for (String id : identifiers) {
            profiles.add(new TIMUserProfile(id, ""));
        }
        callBack.onSuccess(profiles);
    }

    /** Answers result code 0 (request sent) for the requested user. */
    public void addFriend(TIMFriendRequest request, TIMValueCallBack<TIMFriendResult> callBack) {
        callBack.onSuccess(new TIMFriendResult(request.getIdentifier(), 0, ""));
    }
}

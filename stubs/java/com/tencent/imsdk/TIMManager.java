// Stand-in for Tencent IM SDK (com.tencent.imsdk): plain; IM is not rebuilt (the served AAR needs its native libImSDK), login is local only.
package com.tencent.imsdk;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private String loginUser = "";
    private TIMOfflinePushToken offlinePushToken;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** No IM server: any account and signature are accepted and the account becomes the login user. */
    public void login(String identifier, String userSig, TIMCallBack callBack) {
        loginUser = identifier;
        callBack.onSuccess();
    }

    public void logout(TIMCallBack callBack) {
        loginUser = "";
        callBack.onSuccess();
    }

    /** The logged-in IM user; empty while nobody is logged in. */
    public String getLoginUser() {
        return loginUser;
    }

    /** The token is kept locally and accepted. */
    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack callBack) {
        offlinePushToken = token;
        callBack.onSuccess();
    }
}

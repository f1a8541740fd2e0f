// Stand-in for Tencent IM SDK (com.tencent.imsdk.friendship): the outcome of a friend request.
package com.tencent.imsdk.friendship;

public class TIMFriendResult {
    /**
     * Read only by toString here; the SDK class also offers getIdentifier().
     */
    private final String identifier;
    private final int resultCode;
    private final String resultInfo;

    public TIMFriendResult(String identifier, int resultCode, String resultInfo) {
        this.identifier = identifier;
        this.resultCode = resultCode;
        this.resultInfo = resultInfo;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultInfo() {
        return resultInfo;
    }

    @Override
    public String toString() {
        return "TIMFriendResult{identifier=" + identifier + ", resultCode=" + resultCode + ", resultInfo=" + resultInfo + "}";
    }
}

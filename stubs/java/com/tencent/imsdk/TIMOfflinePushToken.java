// Stand-in for Tencent IM SDK (com.tencent.imsdk): a vendor push token with the business id it is registered under.
package com.tencent.imsdk;

public class TIMOfflinePushToken {
    private final long buzid;
    private final String token;

    public TIMOfflinePushToken(long buzid, String token) {
        this.buzid = buzid;
        this.token = token;
    }
}

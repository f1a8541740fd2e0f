// Stand-in for HMS Push (com.huawei.hms.push): a received push message (its data payload).
package com.huawei.hms.push;

public class RemoteMessage {
    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}

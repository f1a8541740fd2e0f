// Stand-in for JPush (cn.jpush.android.api): plain; no push service, so the device has no registration id (empty string).
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static String getRegistrationID(Context context) {
        return "";
    }
}

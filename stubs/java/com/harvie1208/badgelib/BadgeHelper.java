// Stand-in for AndroidBadge (com.harvie1208.badgelib): plain; launcher icon badges do not exist here, the count is not shown.
package com.harvie1208.badgelib;

import android.content.Context;

public class BadgeHelper {
    public static void setCount(int count, Context context) {
    }
}

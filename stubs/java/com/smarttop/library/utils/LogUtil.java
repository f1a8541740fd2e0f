// Stand-in for the smarttop JD-style address selector (com.smarttop.library): its debug logger.
package com.smarttop.library.utils;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}

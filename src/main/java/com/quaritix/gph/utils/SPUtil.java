package com.quaritix.gph.utils;

/**
 * Held by a few older screens as a field; they read and write settings through
 * SharedPreferencesUtils.
 */
public class SPUtil {
}

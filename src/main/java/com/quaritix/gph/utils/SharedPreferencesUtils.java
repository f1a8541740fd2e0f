package com.quaritix.gph.utils;

/**
 * The older screens' name for com.quaritix.reslib.utils.SharedPreferencesUtils (same store, same
 * static getParam/setParam/removeParam).
 */
public class SharedPreferencesUtils extends com.quaritix.reslib.utils.SharedPreferencesUtils {
}

package com.quaritix.gph.base;

/**
 * The older screens' name for the application: the same instance as com.quaritix.gph.BaseApplication.
 */
public class BaseApplication {
    public static com.quaritix.gph.BaseApplication getInstance() {
        return com.quaritix.gph.BaseApplication.getInstance();
    }
}

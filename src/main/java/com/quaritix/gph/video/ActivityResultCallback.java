/*
 * Callback for a launched app's result, where handling failure is optional.
 */
package com.quaritix.gph.video;

import android.content.Intent;

/**
 * 封装跳转系统App返回值
 */
public abstract class ActivityResultCallback {

    public abstract void onSuccess(Intent data);

    public void onFailure() {
    }

}

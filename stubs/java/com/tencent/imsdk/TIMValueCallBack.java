// Stand-in for Tencent IM SDK (com.tencent.imsdk): plain result callback carrying a value.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T result);
}

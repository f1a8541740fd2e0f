// Stand-in for MobLink (com.mob.moblink): result listener of MobLink calls.
package com.mob.moblink;

public interface ActionListener<T> {
    void onResult(T result);

    void onError(Throwable t);
}

package com.quaritix.reslib.widget.selector.view;

import java.util.List;

/**
 * Supplies the entries of one selector level: currentDeep is the level (0 = top), preId the id of
 * the entry chosen one level up (0 for the top level). The answer goes to receiver.send.
 */
public interface DataProvider {
    void provideData(int currentDeep, int preId, DataReceiver receiver);

    interface DataReceiver {
        /**
         * Hands the entries of level deep to the selector.
         */
        void send(List<ISelectAble> data, int deep);
    }
}

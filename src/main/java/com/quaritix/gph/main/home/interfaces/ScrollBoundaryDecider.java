/*
 * Declares checks of whether a content view may load more or refresh.
 */
package com.quaritix.gph.main.home.interfaces;

import android.view.View;

public interface ScrollBoundaryDecider {
    boolean canLoadMore(View content);

    boolean canRefresh(View content);
}

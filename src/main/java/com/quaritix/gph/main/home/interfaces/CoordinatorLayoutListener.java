/*
 * Declares a callback that takes an expanded flag and an auto-scroll-finished flag.
 */
package com.quaritix.gph.main.home.interfaces;

public interface CoordinatorLayoutListener {
  void onCoordinatorUpdate(boolean isExpand, boolean autoScrollFinish);
}

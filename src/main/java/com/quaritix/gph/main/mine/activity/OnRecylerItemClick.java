/*
 * Callback contract that reports a clicked list row by its position.
 */
package com.quaritix.gph.main.mine.activity;

public interface OnRecylerItemClick {
    void onItemClick(int postion);

}

/*
 * Declares one callback that receives the integer position of a clicked item.
 */
package com.quaritix.gph.base;

public interface IBottomBarClickListener {

    void onItemClick(int position);
}

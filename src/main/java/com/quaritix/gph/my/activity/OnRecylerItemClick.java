/*
 * Callback that passes the position of a clicked list item to its listener.
 */
package com.quaritix.gph.my.activity;

public interface OnRecylerItemClick {


       public void onItemClick (int position);

}

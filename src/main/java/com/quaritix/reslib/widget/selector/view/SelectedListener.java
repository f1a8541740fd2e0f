package com.quaritix.reslib.widget.selector.view;

import java.util.ArrayList;

/**
 * Told the chosen entries, one per level from the top, once the last level is chosen.
 */
public interface SelectedListener {
    void onAddressSelected(ArrayList<ISelectAble> selectAbles);
}

// Stand-in for vlayout (com.alibaba.android.vlayout) on androidx: items one below the other, each the full width.
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class LinearLayoutHelper extends LayoutHelper {

    public LinearLayoutHelper() {
    }
}

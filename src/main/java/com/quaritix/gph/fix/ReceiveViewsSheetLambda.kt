/*
 * Invoking this shows an action sheet over the adapter's activity; button 100 starts picking a
 * picture, 200 starts taking a photo, and other buttons do nothing.
 */
package com.quaritix.gph.fix

import com.guoqi.actionsheet.ActionSheet

class ReceiveViewsSheetLambda(val adapter: BindReceiveViewsAdapter) {
    suspend operator fun invoke() {
        ActionSheet.showSheet(adapter.activity,object: ActionSheet.OnActionSheetSelected{
            override fun onClick(whichButton: Int) {
                when(whichButton) {
                    100 -> {//相册
                        adapter.activity.selectPic()
                    }
                    200 -> {//拍照
                        adapter.activity.takePhoto()
                    }
                }
            }
        },null)
    }
}

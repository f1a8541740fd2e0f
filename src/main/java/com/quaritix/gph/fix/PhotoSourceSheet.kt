/*
 * Shows an action sheet over PublishFixActivity and maps the chosen button: 100 calls selectPic,
 * 200 calls takePhoto, and any other value does nothing.
 */
package com.quaritix.gph.fix

import com.guoqi.actionsheet.ActionSheet

internal class PhotoSourceSheet(private val activity: PublishFixActivity) {
    fun run() {
        ActionSheet.showSheet(activity, object: ActionSheet.OnActionSheetSelected{
            override fun onClick(whichButton: Int) {
                when (whichButton) {
                    100 ->
                        activity.selectPic()
                    200 ->
                        activity.takePhoto()
                }
            }
        }, null)
    }
}

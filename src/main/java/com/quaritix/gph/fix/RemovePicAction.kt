/*
 * Removes the picture path at the stored index from PublishFixActivity when run.
 */
package com.quaritix.gph.fix

internal class RemovePicAction(private val index: Int, private val activity: PublishFixActivity) {
    fun run() {
        activity.removePicPathAt(index)
    }
}

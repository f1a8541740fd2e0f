/*
 * Invoking this has the adapter's activity remove the picture path at index.
 */
package com.quaritix.gph.fix

class RemovePicLambda(val adapter: BindReceiveViewsAdapter,val index:Int) {
    suspend operator fun invoke() { adapter.activity.removePicPathAt(index) }
}

/*
 * Invoking this calls the adapter activity's acceptProject with the stored holder.
 */
package com.quaritix.gph.fix

import com.chad.library.adapter.base.BaseViewHolder

class AcceptProjectLambda(val adapter: BindReceiveViewsAdapter,val holder:BaseViewHolder) {
    suspend operator fun invoke() { adapter.activity.acceptProject(holder) }
}

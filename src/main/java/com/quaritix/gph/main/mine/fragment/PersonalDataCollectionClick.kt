/*
 * Handles a tap on the collection entry by ignoring its scope and view and opening
 * CollectionGoodsActivity through the fragment's refresh-on-result helper.
 */
package com.quaritix.gph.main.mine.fragment

import android.view.View
import com.quaritix.gph.main.mine.activity.CollectionGoodsActivity
import kotlinx.coroutines.CoroutineScope

internal class PersonalDataCollectionClick(private val fragment: MineNewFragment) :
    suspend (CoroutineScope, View?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, view: View?) {
        fragment.openActivityForRefreshEctResult(CollectionGoodsActivity::class.java)
    }

}

package com.quaritix.gph.main.shop.activity

import android.os.Bundle
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.main.home.activity.StoreHomePageActivity
import org.jetbrains.anko.internals.AnkoInternals

/**
 * The shop of an order ("shop_id"; "shop_status" 0 is a shop in business): shown on the store's
 * home page, which this screen opens in its place.
 */
class ShopDetailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnkoInternals.internalStartActivity(
            this, StoreHomePageActivity::class.java,
            arrayOf("admartId" to intent.getStringExtra("shop_id"))
        )
        finish()
    }
}

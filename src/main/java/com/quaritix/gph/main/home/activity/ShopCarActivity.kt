/*
 * Fills the whole screen with the shopping-cart fragment under a transparent status bar, handing
 * it a flag in the argument bundle.
 */
package com.quaritix.gph.main.home.activity

import android.os.Bundle

import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.main.cart.fragment.ShopCarNewFragment
import com.quaritix.gph.utils.StatusBarUtil

class ShopCarActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_car)
        StatusBarUtil.setImgTransparent(this)
        bindData()
    }

    private fun bindData() {
        val bundle = Bundle().apply {
            // The key is the fragment's full class name plus a fixed suffix, and the flag is set
            // to true.
            putBoolean("${ShopCarNewFragment::class.java.name}_Key_ShowBack", true)
        }
        startFragment(R.id.cl_shop_car, ShopCarNewFragment(), bundle)
    }
}

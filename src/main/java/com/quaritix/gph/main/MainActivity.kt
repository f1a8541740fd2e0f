/*
 * Hosts the four bottom tabs. It switches between them by hiding every tab fragment and then
 * adding or showing the chosen one, all in one transaction. Each tab fragment is created on its
 * first selection; after a recreate, it is recovered by its tag instead. A Handler on the main
 * looper clears the exit flag once the delayed reset message arrives.
 */
package com.quaritix.gph.main

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.base.IBottomBarClickListener
import com.quaritix.gph.main.cart.fragment.ShopCarNewFragment
import com.quaritix.gph.main.category.fragment.CategoryNewFragment
import com.quaritix.gph.main.home.fragment.HomeNewFragment
import com.quaritix.gph.main.mine.fragment.MineNewFragment

/**
 * 主页：底部四个标签（首页、分类、购物车、我的），四个 Fragment 放在同一个容器 R.id.top_bar 里，
 * 各只添加一次，切换时隐藏 / 显示（Fragment 依赖 onHiddenChanged）。
 */
class MainActivity : BaseActivity(), IBottomBarClickListener {

    /**
     * True from the first back press until the delayed reset message is handled.
     */
    private var isExit = false

    /**
     * 3 秒内没有第二次返回，收到 10020 后复位。
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_RESET_EXIT -> isExit = false
            }
        }
    }

    private var homeFragment: HomeNewFragment? = null
    private var categoryFragment: CategoryNewFragment? = null
    private var shopCarFragment: ShopCarNewFragment? = null
    private var mineFragment: MineNewFragment? = null

    private val tabIds = intArrayOf(R.id.frag_main_ll, R.id.frag_category_ll, R.id.frag_shopcar_ll, R.id.frag_mine_ll)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val fm = supportFragmentManager
        // After a recreate, the fragment manager may already hold the tab fragments under these
        // tags. Reusing them stops onItemClick from adding a second copy.
        homeFragment = fm.findFragmentByTag(TAG_HOME) as HomeNewFragment?
        categoryFragment = fm.findFragmentByTag(TAG_CATEGORY) as CategoryNewFragment?
        shopCarFragment = fm.findFragmentByTag(TAG_SHOP_CAR) as ShopCarNewFragment?
        mineFragment = fm.findFragmentByTag(TAG_MINE) as MineNewFragment?

        tabIds.forEach { id -> findViewById<View>(id).setOnClickListener { onItemClick(id) } }
        // Selecting home during creation makes it the first visible tab and highlights its button.
        onItemClick(R.id.frag_main_ll)
    }

    /**
     * 其他页面“回到首页”时不带参数启动本页（singleTask），回到首页标签。
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Keeps getIntent() pointing at the newest intent.
        setIntent(intent)
        onItemClick(R.id.frag_main_ll)
    }

    override fun onItemClick(position: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        // Hiding every added fragment first leaves only the target visible, whichever tab was
        // showing before.
        listOf<Fragment?>(homeFragment, categoryFragment, shopCarFragment, mineFragment).forEach {
            if (it != null && it.isAdded) transaction.hide(it)
        }
        val target: Fragment
        val tag: String
        when (position) {
            R.id.frag_category_ll -> {
                // The elvis operator creates and caches the fragment only the first time its tab
                // is chosen.
                target = categoryFragment ?: CategoryNewFragment().also { categoryFragment = it }
                tag = TAG_CATEGORY
            }
            R.id.frag_shopcar_ll -> {
                // 作为标签时不带 KEY_SHOW_BACK，购物车不显示返回箭头
                target = shopCarFragment ?: ShopCarNewFragment().also { shopCarFragment = it }
                tag = TAG_SHOP_CAR
            }
            R.id.frag_mine_ll -> {
                target = mineFragment ?: MineNewFragment().also { mineFragment = it }
                tag = TAG_MINE
            }
            else -> {
                target = homeFragment ?: HomeNewFragment().also { homeFragment = it }
                tag = TAG_HOME
            }
        }
        // An already added fragment is only shown, so its view and state survive tab switches.
        if (!target.isAdded) {
            transaction.add(R.id.top_bar, target, tag)
            // 新添加的 Fragment 收不到 onHiddenChanged(false)：提交后补上，与以后每次显示一样
            transaction.runOnCommit { target.onHiddenChanged(false) }
        } else {
            transaction.show(target)
        }
        transaction.commit()

        // The highlight follows the resolved tag, not the raw id. An id outside tabIds shows the
        // home fragment, and tabIdOf then maps TAG_HOME back to frag_main_ll, so home is
        // highlighted too.
        tabIds.forEach { id -> findViewById<View>(id).isSelected = id == tabIdOf(tag) }
    }

    /**
     * Must stay in step with the when in onItemClick. Any tag it does not list falls back to the
     * home tab.
     */
    private fun tabIdOf(tag: String): Int = when (tag) {
        TAG_CATEGORY -> R.id.frag_category_ll
        TAG_SHOP_CAR -> R.id.frag_shopcar_ll
        TAG_MINE -> R.id.frag_mine_ll
        else -> R.id.frag_main_ll
    }

    /**
     * 按一次提示“再按一次退出APP”，3 秒内再按一次退出。
     */
    override fun onBackPressed() {
        if (!isExit) {
            isExit = true
            Toast.makeText(this, getString(R.string.str_main_press_again_exit), Toast.LENGTH_SHORT).show()
            // The reset message clears isExit after 3000 ms.
            mHandler.sendEmptyMessageDelayed(MSG_RESET_EXIT, 3000)
        } else {
            // The pending reset is removed before finishing, so it never arrives after the second
            // press.
            mHandler.removeMessages(MSG_RESET_EXIT)
            justFinish()
        }
    }

    companion object {
        private const val MSG_RESET_EXIT = 10020
        /**
         * These are the tags the fragments are added under and found by on recreate. Renaming them
         * loses fragments saved under the old tags.
         */
        private const val TAG_HOME = "main_tab_home"
        private const val TAG_CATEGORY = "main_tab_category"
        private const val TAG_SHOP_CAR = "main_tab_shop_car"
        private const val TAG_MINE = "main_tab_mine"
    }
}

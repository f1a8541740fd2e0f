/*
 * Shows only a fixed coming-soon message through the fragment and navigates nowhere.
 */
package com.quaritix.gph.main.mine.fragment

import com.quaritix.gph.BaseFragment

class MineBillWaitCommentComingSoon(private val fragment: BaseFragment) {

    operator fun invoke() {
        fragment.showMsg("敬请期待")
    }

}

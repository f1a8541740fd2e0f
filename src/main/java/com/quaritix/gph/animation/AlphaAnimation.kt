/*
 * Fades a view in by animating its alpha property from the given starting value up to fully
 * opaque.
 */
package com.quaritix.gph.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

class AlphaAnimation @JvmOverloads constructor(private var mFrom: Float = 0f) :
    BaseAnimation() {
    override fun getAnimators(view: View): Array<Animator> {
        val alpha = ObjectAnimator.ofFloat(view, "alpha", mFrom, 1f)
        return arrayOf(alpha)
    }

}

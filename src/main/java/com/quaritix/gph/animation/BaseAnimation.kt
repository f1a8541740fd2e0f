/*
 * Base for entrance effects that turn an item view into animators.
 */
package com.quaritix.gph.animation

import android.animation.Animator
import android.view.View

abstract class BaseAnimation {

    abstract fun getAnimators(view: View): Array<Animator>
}

// Stand-in for Anko 0.10.8 (anko-commons): ctx and find<T>().
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.View

val Context.ctx: Context
    get() = this

@Suppress("UNCHECKED_CAST")
inline fun <reified T : View> View.find(id: Int): T = findViewById<View>(id) as T

@Suppress("UNCHECKED_CAST")
inline fun <reified T : View> Activity.find(id: Int): T = findViewById<View>(id) as T

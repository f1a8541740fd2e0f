/*
 * Gives every BaseActivity a toolbar back handler that simply calls finish().
 */
package com.quaritix.gph.fix

import com.quaritix.gph.BaseActivity

/**
 * 点击工具栏返回时关闭页面
 */
fun BaseActivity.finishFromToolbar(){
    finish()
}

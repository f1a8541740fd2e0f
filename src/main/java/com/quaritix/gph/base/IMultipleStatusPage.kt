/*
 * Callbacks a page implements to show failed, loaded and refreshed states.
 */
package com.quaritix.gph.base

/**
 * 多状态展示页面
 */
interface IMultipleStatusPage {

    fun pageLoadFailed(errorMsg: String?)

    fun pageLoadSucceed()

    fun refreshPage()

}

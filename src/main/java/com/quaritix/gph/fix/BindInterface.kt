/*
 * Callback that receives a string list and a position when binding succeeds.
 */
package com.quaritix.gph.fix

interface BindInterface {
    fun onBindSuccess(dataList: List<String>, position: Int)
}

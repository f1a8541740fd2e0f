/*
 * Wraps one entry of an AddressLeftBean's data list as an ISelectAble, reading name and adcode at
 * the stored index on each call; getArg returns the item itself.
 */
package com.quaritix.gph.fix

import com.quaritix.reslib.data.model.AddressLeftBean
import com.quaritix.reslib.widget.selector.view.ISelectAble

internal class AddressSelectItem(private val addressLeftBean: AddressLeftBean, private val index: Int): ISelectAble {
    override fun getName(): String {
        return addressLeftBean.data[index].name
    }

    override fun getId(): Int {
        return addressLeftBean.data[index].adcode
    }

    override fun getArg(): AddressSelectItem {
        return this
    }
}

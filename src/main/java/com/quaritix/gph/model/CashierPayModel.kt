/*
 * Describes one payment option by name, hint and an Int image reference; no defaults.
 */
package com.quaritix.gph.model

class CashierPayModel(
    var name: String,
    var hint: String,
    var payImgRes: Int
)

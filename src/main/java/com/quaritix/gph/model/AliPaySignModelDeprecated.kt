/*
 * Has the same three fields as AliPaySignModel, but the annotation marks it deprecated.
 */
package com.quaritix.gph.model

@Deprecated("已有代替的内部类")
class AliPaySignModelDeprecated(var code: Int = 0,
                                var message: String? = null,
                                var data: String? = null)

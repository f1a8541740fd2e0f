/*
 * Holds a status code with an optional message and string data.
 */
package com.quaritix.gph.model

class AliPaySignModel(var code: Int = 0,
                      var message: String? = null,
                      var data: String? = null)

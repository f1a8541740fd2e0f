/*
 * Holds a code, message, status and note, with numeric defaults of -1.
 */
package com.quaritix.gph.model

class IOUCheckStatusModel(var code: Int = -1, var msg: String = "null",
                     var status: Int = -1, var note: String = "")

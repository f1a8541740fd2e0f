/*
 * Holds a code, message and one optional Data record for a single message with title, content,
 * status and creation time.
 */
package com.quaritix.gph.model

class IOUMsgDetailModel(var code: Int = 0, var msg: String = "null",var data: Data? = null) {
      class Data(var billMessageId: String? = null,
                 var title: String? = null,
                 var content: String? = null,
                 var status: Int? = null,
                 var userId: String? = null,
                 var createTime: String? = null)

}

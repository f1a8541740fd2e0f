package com.quaritix.gph.model

/**
 * Amounts stay null when absent; businessType otherwise defaults to 1.
 */
class RecordDetailListModel(
  var msg: String = "null",
  var code: Int = -1,
  var data: Array<Data>? = null
) {
  class Data(
    var userBalanceOperateRecordsId: String = "",
    var applyMoney: Double? = null,
    var surplusMoney: Double? = null,
    var operateTime: String? = null,
    var businessType: Int = 1//操作业务类型 1.库存更新扣费 2.充值 3.扫码下单抽佣 4.缩回约购押金 5.抢约购下单缴纳押金 6.广告素材分享 7提现
  )
}

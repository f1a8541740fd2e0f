/*
 * Carries a code, a message and one optional Data record that describes a single consumption
 * entry's repayment amounts, times and order details.
 */
package com.quaritix.gph.model

class IOUExtensionDetailModel(var msg: String = "null",var code: Int = -1,var data: Data? = null) {
     /**
      * Every field is nullable and defaults to null, so readers must handle absent values;
      * paymentMethod is a bare Int.
      */
     class Data(var shouldRepayAmountSum: Double? = null,
                var shouldRepayAmount: Double? = null,
                var shouldRepayOverdueInterest: Double? = null,
                var shouldReapyInterestOnArrears: Double? = null,
                var actualPaymentTime: String? = null,
                var expenseRecordsId: String? = null,
                var goodName: String? = null,
                var paymentMethod: Int? = null,
                var expenseTime: String? = null,
                var martName: String? = null,
                var orderNo: String? = null,
                var bookedSituatio: String? = null)
}

// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): no payment is made; every order answers "cancelled" (6001).
package com.alipay.sdk.app;

import android.app.Activity;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** The result status payV2 answers: 6001 (the user cancelled). Only tests set another, e.g. 9000. */
    public static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** Pays the signed order string; answers resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> answer = new HashMap<>();
        String status = resultStatus;
        answer.put("resultStatus", status);
        answer.put("result", "9000".equals(status) ? orderInfo : "");
        answer.put("memo", "6001".equals(status) ? "用户取消" : "");
        return answer;
    }
}

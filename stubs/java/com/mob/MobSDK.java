// Stand-in for MobSDK (com.mob): plain; the privacy-policy answer is reported as accepted.
package com.mob;

public class MobSDK {
    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        callback.onComplete(null);
    }
}

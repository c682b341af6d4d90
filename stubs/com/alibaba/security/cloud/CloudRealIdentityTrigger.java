/* Stand-in for Alibaba Cloud real-person (face) verification (not served by any registry): no face is checked; every verification answers "not passed" (AUDIT_FAIL) unless a test sets the result with setResult. */
package com.alibaba.security.cloud;

import android.content.Context;

import com.alibaba.security.realidentity.ALRealIdentityCallback;
import com.alibaba.security.realidentity.ALRealIdentityResult;

import java.util.Map;

public class CloudRealIdentityTrigger {
    private static ALRealIdentityResult result = ALRealIdentityResult.AUDIT_FAIL;

    /** For tests only: the answer the next verifications give. */
    public static void setResult(ALRealIdentityResult next) {
        result = next;
    }

    public static void initialize(Context context, boolean waitForFinish, Map<String, Object> options) {
    }

    public static void startVerifyByNative(Context context, String verifyToken, ALRealIdentityCallback callback) {
        callback.onAuditResult(result, null);
    }
}

/* Stand-in for Alibaba Cloud real-person (face) verification (not served by any registry): no face is checked; every verification answers "not passed" (AUDIT_FAIL) unless a test sets the result with setResult. */
package com.alibaba.security.realidentity;

public interface ALRealIdentityCallback {
    void onAuditResult(ALRealIdentityResult result, String bestImage);
}

/* Stand-in for Alibaba Cloud real-person (face) verification (not served by any registry): no face is checked; every verification answers "not passed" (AUDIT_FAIL) unless a test sets the result with setResult. */
package com.alibaba.security.realidentity;

public enum ALRealIdentityResult {
    AUDIT_PASS(1), AUDIT_FAIL(2), AUDIT_NOT(-1);

    public final int audit;

    ALRealIdentityResult(int audit) {
        this.audit = audit;
    }
}

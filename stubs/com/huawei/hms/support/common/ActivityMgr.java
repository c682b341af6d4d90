/* Stand-in for Huawei HMS's activity tracker (HMS is not served by any registry): HMS push is not served, so there is nothing to track. */
package com.huawei.hms.support.common;

import android.app.Application;

public enum ActivityMgr {
    INST;

    public void init(Application application) {
    }
}
